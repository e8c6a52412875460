/*
 * Pace reward response holding an order id and an amount, set by the constructor or by Gson and
 * exposed only through getters.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 金币奖励查询结果
 */
public class CoinRewardResult extends BaseResult {

    @SerializedName(value = "reward_oid")
    private String rewardOid;
    @SerializedName(value = "reward_amount")
    private int rewardAmount;

    public CoinRewardResult(String rewardOid, int rewardAmount) {
        this.rewardOid = rewardOid;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardOid() {
        return rewardOid;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * For example, id abc and amount 50 give reward_oid:abc|reward_amount:50; a null id prints as
     * null.
     */
    @Override public String toString() {
        return "reward_oid:" + rewardOid + "|reward_amount:" + rewardAmount;
    }
}
