// Stands in for Tencent QQ SDK's IUiListener (com.tencent.tauth, not served here).
package com.tencent.tauth;

public interface IUiListener {
    /** {@code response} is a JSONObject with "ret" (0), "openid", "access_token" and "expires_in". */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
