package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * On-device ageing of a face photo. Stand-in for the native ageing library (opencv, mls-jni,
 * caffe), computed from the photo by this rule, with strength t = (age - 30) / 60 clamped to
 * 0..1 (age 50: 1/3, 70: 2/3, 90: 1):
 * 1. Every pixel is moved toward its grey (luma, BT.601) by 0.6 t, then darkened by the factor
 *    1 - 0.15 t; alpha is kept.
 * 2. Wrinkles: round(6 t) horizontal lines, one pixel high per 100 pixels of face height (at least
 *    one), across the middle 60% of the face box, evenly spaced over the box's top quarter
 *    (the forehead), darkened further to 60%. The face box is the bounding box of the landmarks,
 *    given as x, y pairs in the photo's pixels; with fewer than two points there are no lines.
 * process returns a new ARGB_8888 bitmap; the photo is not changed.
 */
public class HairProcessor {

    private static HairProcessor instance;

    public static synchronized HairProcessor getInstance() {
        if (instance == null) {
            instance = new HairProcessor();
        }
        return instance;
    }

    private HairProcessor() {
    }

    public Bitmap process(Activity activity, Bitmap src, float[] landmarks, HairModelConfig config) {
        float t = Math.max(0f, Math.min(1f, (config.getAge() - 30) / 60f));
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float grey = 0.6f * t;
        float dark = 1f - 0.15f * t;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float luma = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            pixels[i] = Color.argb(Color.alpha(c),
                    channel(Color.red(c), luma, grey, dark),
                    channel(Color.green(c), luma, grey, dark),
                    channel(Color.blue(c), luma, grey, dark));
        }

        int lines = Math.round(6 * t);
        if (landmarks != null && landmarks.length >= 4 && lines > 0) {
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            for (int i = 0; i + 1 < landmarks.length; i += 2) {
                left = Math.min(left, landmarks[i]);
                right = Math.max(right, landmarks[i]);
                top = Math.min(top, landmarks[i + 1]);
                bottom = Math.max(bottom, landmarks[i + 1]);
            }
            float boxWidth = right - left;
            float boxHeight = bottom - top;
            int thickness = Math.max(1, Math.round(boxHeight / 100f));
            int x0 = Math.max(0, Math.round(left + 0.2f * boxWidth));
            int x1 = Math.min(w, Math.round(right - 0.2f * boxWidth));
            for (int n = 1; n <= lines; n++) {
                int y0 = Math.round(top + boxHeight / 4f * n / (lines + 1));
                for (int y = Math.max(0, y0); y < Math.min(h, y0 + thickness); y++) {
                    for (int x = x0; x < x1; x++) {
                        int c = pixels[y * w + x];
                        pixels[y * w + x] = Color.argb(Color.alpha(c), Color.red(c) * 6 / 10,
                                Color.green(c) * 6 / 10, Color.blue(c) * 6 / 10);
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int channel(int value, float luma, float grey, float dark) {
        float v = (value + (luma - value) * grey) * dark;
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
