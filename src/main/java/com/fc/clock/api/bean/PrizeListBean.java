/*
 * Gson-mapped prize entry carried in a BaseResult response. Its package-private fields are exposed
 * outside the package only through getters, with no setters.
 */
package com.fc.clock.api.bean;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class PrizeListBean extends BaseResult {

    @SerializedName("prize_id")
    int prizeId;

    @SerializedName("prize_type")
    String prizeType;

    @SerializedName("prize_name")
    String prizeName;

    /**
     * Held as a String rather than a number, so callers must parse it before comparing it with a
     * draw count.
     */
    @SerializedName("need_draw_count")
    String needDrawCount;

    /**
     * Mapped from the is_get key and read through getIsReceived. An absent key leaves 0.
     */
    @SerializedName("is_get")
    int isReceived;

    @SerializedName("account")
    int account;

    @SerializedName("prize_desc")
    String prizeDesc;

    /**
     * Named getId rather than getPrizeId, but it returns prizeId.
     */
    public int getId() {
        return prizeId;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getNeedDrawCount() {
        return needDrawCount;
    }

    public int getIsReceived() {
        return isReceived;
    }

    public int getAccount() {
        return account;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }
}
