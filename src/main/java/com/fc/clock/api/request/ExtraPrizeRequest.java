package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * lucky_extra: the prize id of the progress box being opened.
 */
public class ExtraPrizeRequest implements Serializable {

    @SerializedName(value = "prize_id")
    public int prizeId;

    public ExtraPrizeRequest(int prizeId) {
        this.prizeId = prizeId;
    }
}
