package com.zentetec.common.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

import defaultpackage.iv;
import defaultpackage.la;
import defaultpackage.qx;
import defaultpackage.rq;

@GlideModule
public final class GlideAPPModule extends qx {
    @Override
    public void wwwWwWWw(Context context, iv builder) {
        builder.wwwWwWWw(createRequestOptions());
    }

    /**
     * 默认图片加载选项，解码格式为 ARGB_8888，8.0 及以上额外调整配置
     */
    public static rq createRequestOptions() {
        rq options =
                (rq) new rq()
                        .wwwWwWWw(DecodeFormat.PREFER_ARGB_8888)
                        .wwwWwWWw(la.wwwWwWWw)
                        .WwWwWwWw()
                        .wWwwwwWW()
                        .wwWWwWWW();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return options.wWWWWWWw();
        }
        return options;
    }


}
