// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter; the served library
// renders with OpenGL ES, which the JVM lacks): a filter expressed as a colour matrix, applied on the
// CPU by GPUImage. The base filter leaves colours unchanged; subclasses set their matrix.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public GPUImageFilter() {
    }

    protected void setColorMatrix(ColorMatrix matrix) {
        colorMatrix.set(matrix);
    }

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(colorMatrix);
    }

    public void destroy() {
    }
}
