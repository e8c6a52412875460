/*
 * Step commit response; the commit_date value is stored in the long field time.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 提交步数接口结果
 */
public class SyncStepResult extends BaseResult {

    @SerializedName(value = "commit_date")
    public long time;
}
