/* Stand-in for the com.ox GPUImage fork's GPUImageSoftLightBlendFilter (no public artifact).
 * Rule: the W3C compositing "soft-light" blend per channel, with the filtered image as backdrop
 * Cb and the setBitmap image (stretched over it) as source Cs, both in 0..1:
 * Cs <= 0.5: B = Cb - (1 - 2Cs) Cb (1 - Cb); else B = Cb + (2Cs - 1)(D - Cb), where
 * D = ((16Cb - 12)Cb + 4)Cb for Cb <= 0.25 and sqrt(Cb) above. The result is B weighted by the
 * source's alpha over Cb; the backdrop's alpha is kept. Without a second image the pixels pass
 * through unchanged. */
package com.ox.gpuimage;

import android.graphics.Color;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    @Override
    void apply(int[] pixels, int width, int height) {
        int[] overlay = secondPixels(width, height);
        if (overlay == null) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            int base = pixels[i];
            int source = overlay[i];
            float sourceAlpha = Color.alpha(source) / 255f;
            pixels[i] = Color.argb(Color.alpha(base),
                    blend(Color.red(base), Color.red(source), sourceAlpha),
                    blend(Color.green(base), Color.green(source), sourceAlpha),
                    blend(Color.blue(base), Color.blue(source), sourceAlpha));
        }
    }

    private static int blend(int backdrop, int source, float sourceAlpha) {
        float cb = backdrop / 255f;
        float cs = source / 255f;
        float mixed;
        if (cs <= 0.5f) {
            mixed = cb - (1f - 2f * cs) * cb * (1f - cb);
        } else {
            float d = cb <= 0.25f ? ((16f * cb - 12f) * cb + 4f) * cb : (float) Math.sqrt(cb);
            mixed = cb + (2f * cs - 1f) * (d - cb);
        }
        return clamp((cb * (1f - sourceAlpha) + mixed * sourceAlpha) * 255f);
    }
}
