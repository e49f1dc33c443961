/* Stand-in for the com.ox GPUImage fork's GPUImageTwoInputFilter (no public artifact): a filter
 * with a second image, given with setBitmap. Rule: the second image is stretched over the first
 * (nearest pixel), as the GL filter maps both textures to the same coordinates; this base class
 * does nothing with it and passes the pixels through unchanged. */
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The second image, or null when none is set or it was recycled. */
    Bitmap secondImage() {
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /** The second image's pixels stretched to width x height, or null without a second image. */
    int[] secondPixels(int width, int height) {
        Bitmap second = secondImage();
        if (second == null) {
            return null;
        }
        int sourceWidth = second.getWidth();
        int sourceHeight = second.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        second.getPixels(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        if (sourceWidth == width && sourceHeight == height) {
            return source;
        }
        int[] stretched = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sourceY = Math.min(sourceHeight - 1, (int) ((y + 0.5f) * sourceHeight / height));
            for (int x = 0; x < width; x++) {
                int sourceX = Math.min(sourceWidth - 1, (int) ((x + 0.5f) * sourceWidth / width));
                stretched[y * width + x] = source[sourceY * sourceWidth + sourceX];
            }
        }
        return stretched;
    }
}
