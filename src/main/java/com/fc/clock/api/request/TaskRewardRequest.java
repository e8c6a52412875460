package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * task_reward_obtain / task_reward_double: a reward is named either by the task that earned it
 * (taskId) or by the reward order id (rewardOid); the caller sets one of them.
 */
public class TaskRewardRequest implements Serializable {

    @SerializedName(value = "task_id")
    public String taskId;

    @SerializedName(value = "reward_oid")
    public String rewardOid;
}
