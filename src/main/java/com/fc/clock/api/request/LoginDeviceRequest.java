package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * login_device: the WeChat access token and open id from the sign-in; the answer tells whether
 * the account was used on another device before.
 */
public class LoginDeviceRequest implements Serializable {

    @SerializedName(value = "access_token")
    public String accessToken;

    @SerializedName(value = "openid")
    public String openId;

    public LoginDeviceRequest(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
