/*
 * Each WithdrawRecord keeps its amount as a String, unlike IncomeRecord's int cents. A missing
 * records key leaves the list null.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.WithdrawRecord;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * draw_cash_his: the withdrawals, newest first.
 */
public class WithdrawCashHisResult extends BaseResult {

    @SerializedName(value = "records")
    public List<WithdrawRecord> records;
}
