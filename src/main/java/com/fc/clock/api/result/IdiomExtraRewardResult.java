package com.fc.clock.api.result;

import com.fc.clock.api.bean.IdiomRewardItem;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * cy_ewlq: the task to obtain the extra reward with, and the extra rewards still open.
 */
public class IdiomExtraRewardResult extends BaseResult {

    @SerializedName(value = "task_id")
    public String taskId;

    @SerializedName(value = "reward_list")
    public ArrayList<IdiomRewardItem> rewardList;
}
