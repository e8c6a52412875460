/*
 * Daily sign-in state: the current day number and its status, reward text and order id, a doubling
 * flag, the next sign time, and the distance to and number of the next reward day.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 每日任务查询接口结果
 */
public class DailyTaskResult extends BaseResult {

    @SerializedName(value = "current_day_num")
    public int currentDayNum;
    @SerializedName(value = "sign_reward_desc")
    public String signRewardDesc;
    @SerializedName(value = "current_reward_oid")
    public String currentRewardOid; // order ID
    @SerializedName(value = "next_sign_time")
    public long nextSignTime;
    @SerializedName(value = "doubling_allowed")
    public int doublingAllowed;
    @SerializedName(value = "current_day_status")
    public int currentDayStatus;
    @SerializedName(value = "next_reward_day_dis")
    public int nextRewardDayDis;
    @SerializedName(value = "next_reward_day_num")
    public int nextRewardDayNum;

    /**
     * Typed as List<Object>, so Gson fills it with generic maps, lists, strings and doubles
     * instead of task beans.
     */
    @SerializedName(value = "daily_task_list")
    public List<Object> dailyTaskList;

}
