package com.fc.clock.api.result;

import com.fc.clock.api.bean.CarouselItem;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * lucky_affiches: the scrolling lines of the lottery page.
 */
public class CarouselResult extends BaseResult {

    @SerializedName(value = "items")
    public List<CarouselItem> items;
}
