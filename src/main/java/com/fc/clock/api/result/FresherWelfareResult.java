/*
 * Newcomer welfare response; here the balance and reward amount arrive as strings, unlike the
 * integer amounts in the other results.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class FresherWelfareResult extends BaseResult {

    @SerializedName(value = "balance")
    public String balance;

    @SerializedName(value = "reward_oid")
    public String rewardOid;

    @SerializedName(value = "reward_amount")
    public String rewardAmount;
}
