package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the plain reward calls (alarm coins, fortune, H5 tasks, red packets): the reward
 * order id (null = nothing granted) and its coins.
 */
public class CommonResult extends BaseResult {

    @SerializedName(value = "reward_oid")
    private String data;

    @SerializedName(value = "reward_amount")
    private int coins;

    public String getData() {
        return data;
    }

    public int getCoins() {
        return coins;
    }
}
