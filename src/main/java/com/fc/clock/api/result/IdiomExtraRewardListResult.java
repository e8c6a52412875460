/*
 * Carries the same six counters as IdiomAnswerResult, plus extraRewardCount and the list of
 * IdiomRewardItem. Each item names its reward by needCount, the value IdiomExtraRewardRequest
 * sends back to claim it.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.IdiomRewardItem;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * cy_reward_list: today's idiom counters (remainCount 0 = no answers left) and the extra rewards.
 */
public class IdiomExtraRewardListResult extends BaseResult {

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

    @SerializedName(value = "extra_reward_count")
    public int extraRewardCount;

    /**
     * An ArrayList, the same type as IdiomExtraRewardResult's rewardList, so both answers fill the
     * same list type.
     */
    @SerializedName(value = "reward_list")
    public ArrayList<IdiomRewardItem> rewardList;
}
