/*
 * Holds the same three profile fields, under the same JSON keys, as LoginResult, without its token
 * or balances.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * user_info: the signed-in user's profile.
 */
public class UserInfoResult extends BaseResult {

    @SerializedName(value = "nickname")
    public String nickname;

    @SerializedName(value = "avatar_url")
    public String avatarUrl;

    @SerializedName(value = "login_type")
    public String loginType;
}
