// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk.ad.feed;

import android.app.Activity;
import android.view.View;

/** A loaded feed (native) ad. */
public abstract class AdView {

    public abstract View getView(Activity activity);

    public View createView(Activity activity) {
        return getView(activity);
    }

    public abstract void destroy();
}
