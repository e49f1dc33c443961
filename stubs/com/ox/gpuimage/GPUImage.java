/* Stand-in for the com.ox GPUImage fork's GPUImage (no public artifact; it rendered filters with
 * OpenGL ES). Rule: getBitmapForFilter computes the filter on the CPU over the bitmap's ARGB
 * pixels (see each filter for its rule) and returns a new mutable ARGB_8888 bitmap of the same
 * size; the given bitmap is not changed. */
package com.ox.gpuimage;

import android.graphics.Bitmap;

public final class GPUImage {

    private GPUImage() {
    }

    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
