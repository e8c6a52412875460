package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * lingji: the day asked for, as yyyy-MM-dd.
 */
public class CalendarDayRequest implements Serializable {

    @SerializedName(value = "date")
    public String date;

    public CalendarDayRequest(String date) {
        this.date = date;
    }
}
