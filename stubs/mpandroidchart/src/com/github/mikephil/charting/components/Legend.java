// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.components.Legend (the stand-in chart draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
