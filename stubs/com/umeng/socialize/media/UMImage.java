// Stands in for Umeng share SDK's UMImage (com.umeng.socialize.media, not served here): a picture
// attached to a share, here a drawable or mipmap resource of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
