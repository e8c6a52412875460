// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.ad;

import android.os.Bundle;

/** An ad position and its options (AD_KEY names as Bundle keys). */
public class AdConfig {

    public enum BUSINESS { COIN_VIDEO_EXIT }

    public enum AD_KEY { AD_NUM }

    public final BUSINESS business;
    public final Bundle extra;

    public AdConfig(BUSINESS business, Bundle extra) {
        this.business = business;
        this.extra = extra;
    }
}
