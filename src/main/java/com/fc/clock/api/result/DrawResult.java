package com.fc.clock.api.result;

import com.fc.clock.api.bean.PrizeListBean;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the lottery calls. prize_list fills the prizes, boxes and end time; lucky_draw the
 * won section (its index in the prize list), its reward order and amount; lucky_extra the box reward and the boxes.
 * All carry freeStatus (1 = may draw), the draws left and the progress.
 */
public class DrawResult extends BaseResult {

    @SerializedName(value = "prize_list")
    List<PrizeListBean> prizeList;

    @SerializedName(value = "box_prize_list")
    List<PrizeListBean> boxPrizeList;

    @SerializedName(value = "end_time")
    long endTime;

    @SerializedName(value = "free_status")
    int freeStatus;

    @SerializedName(value = "remind_count")
    int remindCount;

    @SerializedName(value = "progress")
    int progress;

    @SerializedName(value = "draw_times")
    int drawTimes;

    @SerializedName(value = "reward_id")
    String rewardId;

    @SerializedName(value = "position")
    int position;

    @SerializedName(value = "amount")
    int amount;

    public List<PrizeListBean> getPrizeList() {
        return prizeList;
    }

    public List<PrizeListBean> getBoxPrizeList() {
        return boxPrizeList;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public int getProgress() {
        return progress;
    }

    public int getDrawTimes() {
        return drawTimes;
    }

    public String getRewardId() {
        return rewardId;
    }

    public int getPosition() {
        return position;
    }

    public int getAmount() {
        return amount;
    }
}
