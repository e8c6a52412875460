package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * pendant_reward: the reward order to claim, its coins, and the coins still needed to the next
 * cash-out tier.
 */
public class PendantRewardBean implements Serializable {

    @SerializedName(value = "reward_id")
    public String rewardId;

    @SerializedName(value = "coins")
    public int coins;

    @SerializedName(value = "next_amount")
    public int nextAmount;
}
