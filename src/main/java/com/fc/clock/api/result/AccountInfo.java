package com.fc.clock.api.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * pendant_status: state 0 = still counting down (countDown ms left), else the reward is ready;
 * pendantType 0 = near a cash-out, 1 = new-user reward.
 */
public class AccountInfo implements Serializable {

    @SerializedName(value = "state")
    public int state;

    @SerializedName(value = "count_down")
    public long countDown;

    @SerializedName(value = "reward")
    public int reward;

    @SerializedName(value = "pendant_type")
    public int pendantType;
}
