// Stand-in for insta-filter (org.insta.InstaFilter, the Instagram-style filter set on GPUImage; its
// filters are OpenGL ES shaders over lookup textures, which the JVM lacks): each filter is the colour
// matrix closest to its look, applied on the CPU by the GPUImage stand-in.
package org.insta;

import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class InstaFilter extends GPUImageFilter {

    /**
     * saturation (1 keeps it), per-channel scale and offset (0..255 added after scaling).
     */
    protected InstaFilter(float saturation, float r, float g, float b, float offR, float offG, float offB) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix tone = new ColorMatrix(new float[]{
                r, 0, 0, 0, offR,
                0, g, 0, 0, offG,
                0, 0, b, 0, offB,
                0, 0, 0, 1, 0});
        matrix.postConcat(tone);
        setColorMatrix(matrix);
    }
}
