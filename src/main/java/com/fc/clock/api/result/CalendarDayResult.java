/*
 * Calendar day response; the bean is read from the JSON key result rather than a key named after
 * the field.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.CalendarDayBean;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class CalendarDayResult extends BaseResult {

    @SerializedName(value = "result")
    public CalendarDayBean calendarDayBean;
}
