package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * cy_ewlq: the extra reward is named by the number of correct answers it needs.
 */
public class IdiomExtraRewardRequest implements Serializable {

    @SerializedName(value = "need_count")
    public int needCount;

    public IdiomExtraRewardRequest(int needCount) {
        this.needCount = needCount;
    }
}
