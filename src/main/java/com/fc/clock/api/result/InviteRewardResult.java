package com.fc.clock.api.result;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Reward for an invite or a share (src friend_invite_reward / moments_share_reward).
 */
public class InviteRewardResult extends BaseResult {

    @SerializedName(value = "reward_amount")
    public int amount;

    @SerializedName(value = "reward_message")
    public String message;
}
