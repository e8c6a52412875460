/*
 * Holds the list of invite share targets, filled once in a static block, and a single instance.
 * Its share call builds a ShareAction from the activity, platform, web page and callback, then
 * starts it. Results arrive through the given UMShareListener.
 */
package com.fc.clock.controller;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a web page to a platform. platforms lists the invite targets: 0 WeChat friends
 * (relatives), 1 WeChat moments (friends).
 */
public class ShareHelper {
    /**
     * Public and mutable; its order follows the adds below, and the index meanings given above
     * depend on that order.
     */
    public static final List<SnsPlatform> platforms = new ArrayList<>();

    static {
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
    }

    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    private ShareHelper() {
    }

    public void share(Activity activity, SHARE_MEDIA platform, UMWeb web, UMShareListener listener) {
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}
