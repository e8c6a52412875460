// Stand-in for the ad SDK com.ft.lib_adsdk (not served by any registry): no network, every load answers at once with a ready ad.
package com.ft.lib_adsdk;

/** What a caller asks for; the stand-in serves every request the same way. */
public class AdRequest {

    public String[] adIds;
    public String adId;
    public int platform;
    public int width;
    public int height;
    public String rewardOid;
    public String extra;
    public int layoutId;

    /** Callers name the builder and its setters under several names. */
    public static class AdRequestBuilder {
        private final AdRequest request = new AdRequest();

        public AdRequestBuilder setAdIds(String[] ids) {
            request.adIds = ids;
            return this;
        }

        public AdRequestBuilder setTTAdIds(String[] ids) {
            return setAdIds(ids);
        }

        public AdRequestBuilder setTtAdIds(String[] ids) {
            return setAdIds(ids);
        }

        public AdRequestBuilder setAdId(String id) {
            request.adId = id;
            return this;
        }

        public AdRequestBuilder setGDTAdId(String id) {
            return setAdId(id);
        }

        public AdRequestBuilder setGdtAdId(String id) {
            return setAdId(id);
        }

        public AdRequestBuilder setPlatform(int platform) {
            request.platform = platform;
            return this;
        }

        public AdRequestBuilder setAdType(int platform) {
            return setPlatform(platform);
        }

        public AdRequestBuilder setSize(int width, int height) {
            request.width = width;
            request.height = height;
            return this;
        }

        public AdRequestBuilder setAdSize(int width, int height) {
            return setSize(width, height);
        }

        public AdRequestBuilder setImageSize(int width, int height) {
            return setSize(width, height);
        }

        public AdRequestBuilder setRewardOid(String rewardOid) {
            request.rewardOid = rewardOid;
            return this;
        }

        public AdRequestBuilder setExtra(String extra) {
            request.extra = extra;
            return this;
        }

        public AdRequestBuilder setLayoutId(int layoutId) {
            request.layoutId = layoutId;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }

    public static class Builder extends AdRequestBuilder {
    }
}
