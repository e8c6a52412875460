/*
 * Two integer flags from the server that tell whether a reward was obtained and whether it was
 * doubled.
 */
package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class RewardStatusResult extends BaseResult {
    @SerializedName(value = "is_reward_doubled")
    public int isRewardDoubled; // 是否已领取翻倍金币
    @SerializedName(value = "is_reward_obtained")
    public int isRewardObtained; // 是否已领取金币
}
