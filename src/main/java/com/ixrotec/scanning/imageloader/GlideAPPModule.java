/*
 * Gives Glide app-wide default request options: Glide calls applyOptions while building its
 * instance, which installs the set built by createRequestOptions, a public static method that
 * other code can reuse.
 */
package com.ixrotec.scanning.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class GlideAPPModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    /**
     * 默认的图片请求配置
     */
    public static RequestOptions createRequestOptions() {
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontTransform()
                .dontAnimate();

        // Hardware bitmaps exist only from Android O onward, so they are turned off only there;
        // older versions get the options unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return options.disallowHardwareConfig();
        }
        return options;
    }
}
