package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * login: the user's token and profile, and the balances of the device kept.
 */
public class LoginResult extends BaseResult {

    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "nickname")
    public String nickname;

    @SerializedName(value = "avatar_url")
    public String avatarUrl;

    @SerializedName(value = "login_type")
    public String loginType;

    @SerializedName(value = "balance")
    public int balance;

    @SerializedName(value = "cash_balance")
    public int cashBalance;
}
