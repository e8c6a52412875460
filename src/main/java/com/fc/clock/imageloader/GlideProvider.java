/*
 * Returns an activity's Glide request manager, cast to GlideRequests.
 */
package com.fc.clock.imageloader;

import android.app.Activity;

import com.bumptech.glide.Glide;

public final class GlideProvider {
    public static GlideRequests getGlideRequests(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
