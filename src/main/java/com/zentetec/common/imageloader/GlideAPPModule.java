/*
 * Installs one shared set of Glide default request options: the annotated module's applyOptions
 * hands the result of createRequestOptions to the builder, so every request starts from ARGB_8888
 * decoding, caching of all disk data and no animation, with hardware bitmaps also turned off on
 * Android 8.0 and above.
 */
package com.zentetec.common.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public final class GlideAPPModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(createRequestOptions());
    }

    /**
     * 默认图片加载选项，解码格式为 ARGB_8888，8.0 及以上额外调整配置
     */
    public static RequestOptions createRequestOptions() {
        RequestOptions options =
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .dontTransform()
                        .dontAnimate();

        // Hardware bitmaps exist only from Android 8.0 (API 26), so the extra restriction is added
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return options.disallowHardwareConfig();
        }
        return options;
    }


}
