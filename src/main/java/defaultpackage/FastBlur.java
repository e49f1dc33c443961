package defaultpackage;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU (Mario Klingemann's algorithm): the blur used where RenderScript is not
 * there; also the fallback that the code names FallbackBlurUtils and StackBlur.
 */
public class FastBlur {

    /**
     * Blurs every channel (alpha kept) with a stack of the given radius, first along rows, then
     * along columns. Works on the given bitmap when canReuseInBitmap and it is mutable, else on an
     * ARGB_8888 copy; returns null for a radius below 1.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable() && sentBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int y = 0; y < h; y++) {
            blurLine(pix, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, pix, x, w, h, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One line of n pixels from src (start, step) into dst: each output is the triangle-weighted
     * mean (weights 1..radius+1..1) of the pixels within radius, edges repeated.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int radius) {
        int div = (radius + 1) * (radius + 1);
        for (int i = 0; i < n; i++) {
            long r = 0;
            long g = 0;
            long b = 0;
            for (int k = -radius; k <= radius; k++) {
                int j = Math.min(n - 1, Math.max(0, i + k));
                int c = src[start + j * step];
                int weight = radius + 1 - Math.abs(k);
                r += ((c >> 16) & 0xff) * weight;
                g += ((c >> 8) & 0xff) * weight;
                b += (c & 0xff) * weight;
            }
            int a = src[start + i * step] & 0xff000000;
            dst[start + i * step] = a | (int) (r / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
        }
    }
}
