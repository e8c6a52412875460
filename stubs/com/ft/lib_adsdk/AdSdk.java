// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk;

/** Another name of AdManager: AdSdk.getInstance() is AdManager.getInstance(). */
public class AdSdk extends AdManager {
}
