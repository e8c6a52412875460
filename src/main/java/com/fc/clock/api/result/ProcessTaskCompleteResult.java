/*
 * Progress task completion response: the reward order id and amount, along with the current
 * progress and the total limit it counts toward.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 进度任务完成的请求结果，包含进度 或 奖励数额
 */
public class ProcessTaskCompleteResult extends BaseResult {

    @SerializedName(value = "reward_oid")
    public String rewardOid;
    @SerializedName(value = "count_limit")
    public int countLimit; // 任务总数额上限
    @SerializedName(value = "reward_amount")
    public int rewardAmount; // 奖励数额
    @SerializedName(value = "task_process")
    public int taskProcess; // 当前任务进度
}
