package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An extra idiom reward: coin for needCount correct answers. The dialog reads status and the
 * activity receiveStatus for the same flag (0 = not yet claimed): both keys are sent.
 */
public class IdiomRewardItem implements Serializable {

    @SerializedName(value = "need_count")
    public int needCount;

    @SerializedName(value = "coin")
    public int coin;

    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "receive_status")
    public int receiveStatus;
}
