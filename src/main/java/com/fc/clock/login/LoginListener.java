package com.fc.clock.login;

import com.fc.clock.controller.LoginController;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The answer of a QQ sign-in: its access token and open id go on to the program's login.
 */
public class LoginListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        if (!(response instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) response;
        String token = json.optString("access_token", null);
        String openId = json.optString("openid", null);
        if (token != null && openId != null) {
            LoginController.getInstance().loginWithToken(token, openId);
        }
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
