package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * countdown_reward: the red pocket's task to finish, its coins and a message.
 */
public class ApiResult extends BaseResult {

    @SerializedName(value = "reward_message")
    public String message;

    @SerializedName(value = "task_id")
    public String taskId;

    @SerializedName(value = "coin")
    public int coin;
}
