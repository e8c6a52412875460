/*
 * Capsule reward response with an order id, an amount, the time until the next reward and the
 * balance; the constructor sets only the first two, which leaves time and balance at zero.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 扭蛋奖励查询结果
 */
public class EggRewardResult extends BaseResult {

    @SerializedName(value = "reward_oid")
    public String reward_oid;
    @SerializedName(value = "reward_amount")
    public int reward_amount;
    @SerializedName(value = "next_reward_time_dis")
    public long time;
    @SerializedName(value = "balance")
    public int balance;

    public EggRewardResult(String reward_oid, int reward_amount) {
        this.reward_oid = reward_oid;
        this.reward_amount = reward_amount;
    }
}
