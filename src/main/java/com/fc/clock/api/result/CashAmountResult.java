/*
 * Gson fills amounts with CashAmount items, and each item carries the same tier under both amount
 * and value.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.CashAmount;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * cashlist: the cash-out tiers, lowest first.
 */
public class CashAmountResult extends BaseResult {

    @SerializedName(value = "amounts")
    public ArrayList<CashAmount> amounts;
}
