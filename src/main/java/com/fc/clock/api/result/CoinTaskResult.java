/*
 * Response to the task reward obtain or double calls: the coin balance after the call and the
 * amount it grew by.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 金币任务请求结果，包含余额和增长
 */
public class CoinTaskResult extends BaseResult {

    @SerializedName(value = "balance")
    public int balance;
    @SerializedName(value = "increase")
    public int increase;
}
