// Stand-in for Tencent TMSDK (com.tmsdk, not served by any registry): no network; coin tasks live in memory, the ad manager hands back one local ad.
package com.tmsdk.module.ad;

public class StyleAdEntity extends BaseAdEntity {
    public String mPkgName;
    public String mIconUrl;
    public String mMainTitle;
    public String mSubTitle;
    public String mVideoUrl;
    public String mDownloadUrl;
    public String mJumpUrl;
    public AdConfig.BUSINESS mBusiness;

    @Override
    public String toString() {
        return "StyleAdEntity{" + mBusiness + ", " + mMainTitle + "}";
    }
}
