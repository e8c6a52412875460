package com.fc.clock.api.result;

import com.fc.clock.api.bean.IdiomPuzzle;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * cy: today's idiom puzzles (date as DateUtils3.getToday() gives it). currentIndex and enterCount
 * are the app's own counters, kept with the cached copy.
 */
public class IdiomContentListResult extends BaseResult {

    @SerializedName(value = "date")
    public long date;

    @SerializedName(value = "idiom_list")
    public List<IdiomPuzzle> idiomList;

    @SerializedName(value = "current_index")
    public int currentIndex;

    @SerializedName(value = "enter_count")
    public int enterCount;
}
