/* Stand-in for the com.ox GPUImage fork's GPUImageLookupFilter (no public artifact). Rule: the
 * bitmap given with setBitmap is a 512 x 512 colour lookup table of 8 x 8 tiles of 64 x 64, tile
 * number = blue (0..63), column in the tile = red, row = green. Each pixel's blue picks the two
 * nearest tiles, red and green pick the nearest cell in each, and the two colours are mixed by
 * blue's fraction; alpha is kept. Without a 512 x 512 table the pixels pass through unchanged. */
package com.ox.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private static final int SIZE = 512;
    private static final int TILE = 64;

    @Override
    void apply(int[] pixels, int width, int height) {
        Bitmap lookup = secondImage();
        if (lookup == null || lookup.getWidth() != SIZE || lookup.getHeight() != SIZE) {
            return;
        }
        int[] table = new int[SIZE * SIZE];
        lookup.getPixels(table, 0, SIZE, 0, 0, SIZE, SIZE);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float blue = Color.blue(color) / 255f * 63f;
            int tile1 = (int) blue;
            int tile2 = Math.min(63, tile1 + 1);
            float fraction = blue - tile1;
            int column = Math.round(Color.red(color) / 255f * 63f);
            int row = Math.round(Color.green(color) / 255f * 63f);
            int c1 = table[cell(tile1, column, row)];
            int c2 = table[cell(tile2, column, row)];
            pixels[i] = Color.argb(Color.alpha(color),
                    clamp(Color.red(c1) + (Color.red(c2) - Color.red(c1)) * fraction),
                    clamp(Color.green(c1) + (Color.green(c2) - Color.green(c1)) * fraction),
                    clamp(Color.blue(c1) + (Color.blue(c2) - Color.blue(c1)) * fraction));
        }
    }

    private static int cell(int tile, int column, int row) {
        int x = (tile % 8) * TILE + column;
        int y = (tile / 8) * TILE + row;
        return y * SIZE + x;
    }
}
