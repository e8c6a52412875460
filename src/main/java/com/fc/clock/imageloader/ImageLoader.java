package com.fc.clock.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {
    public static void loadImage(Activity activity, String url, int place_holder, ImageView target) {
        // Any failure here, including a failed cast, is swallowed with no log and nothing is
        // loaded.
        try {
            GlideProvider
                    .getGlideRequests(activity)
                    .load(url)
                    .setPlaceholder(place_holder)
                    .setSkipMemoryCache(true)
                    .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);
        } catch (Exception e) {

        }
    }
}
