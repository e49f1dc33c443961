/* Stand-in for the com.ox GPUImage fork's AdjustGPUImageView (no public artifact; a GL view that
 * rendered a bitmap through a filter group). Rule: getCurrentBitmap computes the filtered bitmap
 * on the CPU with GPUImage.getBitmapForFilter; the view itself draws nothing and is not touched,
 * so the call is safe off the main thread. */
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class AdjustGPUImageView extends View {

    public AdjustGPUImageView(Context context) {
        super(context);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap filtered by the group, or null when the bitmap is missing or recycled. */
    public Bitmap getCurrentBitmap(Bitmap bitmap, GPUImageFilterGroup filterGroup) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return GPUImage.getBitmapForFilter(bitmap, filterGroup);
    }
}
