/*
 * Each IncomeRecord holds its cash as int cents and its time as text. A missing records key leaves
 * the list null, not empty.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.IncomeRecord;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * convert_cash_his: the coins-to-cash exchanges, newest first.
 */
public class ConvertCashHisResult extends BaseResult {

    @SerializedName(value = "records")
    public List<IncomeRecord> records;
}
