package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * login: binds the account (c_token from login_device) to the device the user kept (its
 * open_uid).
 */
public class LoginRequest implements Serializable {

    @SerializedName(value = "c_token")
    public String cToken;

    @SerializedName(value = "open_uid")
    public String openUid;

    public LoginRequest(String cToken, String openUid) {
        this.cToken = cToken;
        this.openUid = openUid;
    }
}
