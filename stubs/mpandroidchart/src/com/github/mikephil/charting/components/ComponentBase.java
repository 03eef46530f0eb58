// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.components.ComponentBase, what every chart part has
// (on/off, text size and colour).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSizeDp = 10f;
    protected int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float sizeDp) {
        textSizeDp = Math.max(6f, Math.min(24f, sizeDp));
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
