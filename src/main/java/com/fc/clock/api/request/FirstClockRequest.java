package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * clock_first_set: the time in ms of the first alarm the user set.
 */
public class FirstClockRequest implements Serializable {

    @SerializedName(value = "alarm_time")
    public long alarmTime;

    public FirstClockRequest(long alarmTime) {
        this.alarmTime = alarmTime;
    }
}
