package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * pace_sync_reward: the reward order for synced steps (empty = nothing to claim), its coins and
 * the balance.
 */
public class RewardResult extends BaseResult {

    @SerializedName(value = "reward_oid")
    public String rewardOid;

    @SerializedName(value = "coin")
    public int coin;

    @SerializedName(value = "balance")
    public int balance;
}
