/*
 * Supplies Glide's app-wide default request options: applyOptions installs whatever
 * buildRequestOptions returns. Those defaults prefer 32-bit ARGB decoding, keep both source and
 * transformed images in the disk cache, scale images to fit the target, and turn off transition
 * animations; on API 26 and above they also turn off hardware bitmaps.
 */
package com.fc.clock.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * GlideAPPModule
 * Glide配置工具类
 */
public final class GlideAPPModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Every request starts from these options unless it sets its own.
        builder.setDefaultRequestOptions(buildRequestOptions());
    }

    /**
     * 构建RequestOptions
     */
    public static RequestOptions buildRequestOptions() {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .optionalFitCenter()
                .dontAnimate();
        // disallowHardwareConfig() is added only on API 26 and above, so the default options differ by OS level.
        if (Build.VERSION.SDK_INT >= 26) {
            return requestOptions.disallowHardwareConfig();
        }
        return requestOptions;

    }
}
