/*
 * Sign-in reward claim response with an order id, a doubling flag, the amount shown and a video
 * order id; rewardType holds the reward kind, and the two constants give its cash and coin values.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 每日任务签到奖励获取接口结果
 */
public class DailyTaskRewardResult extends BaseResult {

    public static final String REWARD_TYPE_CASH = "CASH";
    public static final String REWARD_TYPE_COIN = "COIN";

    @SerializedName(value = "reward_oid")
    public String rewardOid;
    @SerializedName(value = "doubling_allowed")
    public int doublingAllowed;
    @SerializedName(value = "show_amount")
    public int showAmount;
    @SerializedName(value = "video_oid")
    public String videoOid;
    @SerializedName(value = "reward_type")
    public String rewardType; // 奖励类型，金币|现金

}
