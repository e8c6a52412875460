/*
 * Balance response that Gson parses into three integer amounts: coin balance, cash balance and
 * coins credited today; a key absent from the JSON leaves its field at zero.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 用户金币余额
 */
public class BalanceResult extends BaseResult {

    @SerializedName(value = "balance")
    public int balance;

    @SerializedName(value = "cash_balance")
    public int cashBalance;
    /**
     * Coins credited today.
     */
    @SerializedName(value = "today_coin")
    public int todayCoin;
}
