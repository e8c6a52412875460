package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * clock_remind: the ringing alarm's time in ms, as text; one reward per alarm time.
 */
public class ClockRemindRequest implements Serializable {

    @SerializedName(value = "remind_time")
    public String remindTime;
}
