// Stands in for Umeng share SDK's SnsPlatform (com.umeng.socialize.shareboard, not served here):
// one entry of a share board, naming its platform.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
    public String mKeyword;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform.getName();
    }
}
