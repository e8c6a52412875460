/*
 * Storage token response: the token object plus an integer login status sent with it.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.CosToken;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 获取cosToken接口结果
 */
public class CosTokenResult extends BaseResult {

    @SerializedName(value = "token")
    public CosToken cosToken;
    @SerializedName(value = "login_status")
    public int loginStatus;
}
