/*
 * Holds a beauty filter switch and three float levels; nothing here limits the range of the levels
 * or ties them to the switch.
 */
package com.belvitro.obridex.bean;

public class LiveBeautyBean {
    /**
     * A new instance has the switch off and all three levels at 0.0f.
     */
    private boolean isBeauty;
    private float beautyLevel;//磨皮
    private float ruddyLevel;//红润
    private float whitenessLevel;//美白

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getRuddyLevel() {
        return ruddyLevel;
    }

    public float getWhitenessLevel() {
        return whitenessLevel;
    }

    public boolean isBeauty() {
        return isBeauty;
    }

    public void setBeauty(boolean beauty) {
        isBeauty = beauty;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setRuddyLevel(float ruddyLevel) {
        this.ruddyLevel = ruddyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }
}
