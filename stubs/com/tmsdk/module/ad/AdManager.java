// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers every ad position with AD_NUM (default 1) local ads marked "Ad": no icon, video, link or
 * package to fetch. The display, click, download, install and activation reports go nowhere.
 */
public class AdManager {

    public void init() {
    }

    public HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMillis) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        for (AdConfig config : configs) {
            int count = config.extra == null ? 1 : config.extra.getInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
            List<StyleAdEntity> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                StyleAdEntity ad = new StyleAdEntity();
                ad.mBusiness = config.business;
                ad.mMainTitle = "Ad";
                ad.mSubTitle = "Ad";
                ad.mVideoUrl = "";
                ads.add(ad);
            }
            result.put(config, ads);
        }
        return result;
    }

    public void onAdDisplay(StyleAdEntity ad) {
    }

    public void onAdClick(StyleAdEntity ad) {
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String path) {
    }

    public void onAdAppInstall(StyleAdEntity ad) {
    }

    public void onAdAppActive(StyleAdEntity ad) {
    }

    public void release() {
    }
}
