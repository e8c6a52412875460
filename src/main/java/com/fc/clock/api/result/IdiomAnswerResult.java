/*
 * Carries the same six counters, under the same JSON keys, as IdiomExtraRewardListResult; taskId
 * is what sets this answer apart.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * cy_dati: the task to obtain the answer's coins with, and today's counters after it.
 */
public class IdiomAnswerResult extends BaseResult {

    /**
     * Kept as a String, the type TaskRewardRequest.taskId takes.
     */
    @SerializedName(value = "task_id")
    public String taskId;

    @SerializedName(value = "answer_count")
    public int answerCount;

    @SerializedName(value = "correct_count")
    public int correctCount;

    @SerializedName(value = "play_count")
    public int playCount;

    @SerializedName(value = "remain_count")
    public int remainCount;

    @SerializedName(value = "max_count")
    public int maxCount;

    @SerializedName(value = "reward_count")
    public int rewardCount;
}
