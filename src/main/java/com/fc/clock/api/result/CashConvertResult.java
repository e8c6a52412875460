package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * convert_cash: coins and cash (cents) after the exchange.
 */
public class CashConvertResult extends BaseResult {

    @SerializedName(value = "balance")
    public int balance;

    @SerializedName(value = "cash_balance")
    public int cashBalance;
}
