// Stand-in for the ToSdk ad SDK (com.to.tosdk, not served by any registry): no network.
package com.to.tosdk.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
