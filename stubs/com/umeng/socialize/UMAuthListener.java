// Stands in for Umeng share SDK's UMAuthListener (com.umeng.socialize, not served here): the
// answer to a sign-in through a social platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_AUTHORIZE = 0;
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    /** {@code data} holds at least "openid", "uid" and "access_token". */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
