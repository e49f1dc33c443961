/* Stand-in for the com.ox GPUImage fork's GPUImageFilter (a private OpenGL ES filter library with
 * no public artifact; GL does not run on a JVM). Rule: in these stand-ins a filter is computed on
 * the CPU over a bitmap's ARGB pixels, through GPUImage.getBitmapForFilter, only where a few lines
 * do it; every other filter passes the pixels through unchanged, as this base filter does. */
package com.ox.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Changes the width x height ARGB pixels in place; the base filter leaves them as they are. */
    void apply(int[] pixels, int width, int height) {
    }

    static int clamp(float value) {
        return value <= 0f ? 0 : value >= 255f ? 255 : Math.round(value);
    }
}
