/* Stand-in for the com.ox GPUImage fork's GPUImageHueFilter (no public artifact). Rule: the hue
 * is rotated by the given angle in degrees (0 by default, which changes nothing) with the
 * luminance-preserving hue-rotation ColorMatrix of SVG's feColorMatrix "hueRotate", applied to
 * each pixel; alpha is kept. */
package com.ox.gpuimage;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class GPUImageHueFilter extends GPUImageFilter {

    private float hue;

    public GPUImageHueFilter() {
        this(0f);
    }

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        if (hue % 360f == 0f) {
            return;
        }
        float[] m = hueRotation(hue).getArray();
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            pixels[i] = Color.argb(Color.alpha(color),
                    clamp(m[0] * r + m[1] * g + m[2] * b),
                    clamp(m[5] * r + m[6] * g + m[7] * b),
                    clamp(m[10] * r + m[11] * g + m[12] * b));
        }
    }

    private static ColorMatrix hueRotation(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new ColorMatrix(new float[] {
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f,
                0.072f - cos * 0.072f + sin * 0.928f, 0f, 0f,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f,
                0.072f - cos * 0.072f - sin * 0.283f, 0f, 0f,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f,
                0.072f + cos * 0.928f + sin * 0.072f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
        });
    }
}
