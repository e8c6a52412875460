package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * pace_reward: the coins of the step bubble being claimed.
 */
public class PaceRewardRequest implements Serializable {

    @SerializedName(value = "coin_count")
    public int coinCount;

    public PaceRewardRequest(int coinCount) {
        this.coinCount = coinCount;
    }
}
