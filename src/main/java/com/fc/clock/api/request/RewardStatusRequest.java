package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * reward_status: asks whether a reward order was obtained and doubled.
 */
public class RewardStatusRequest implements Serializable {

    @SerializedName(value = "reward_oid")
    public String rewardOid;

    public RewardStatusRequest(String rewardOid) {
        this.rewardOid = rewardOid;
    }
}
