package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coins-to-cash exchange: its time (text up to the first '.' is shown) and cash in cents.
 */
public class IncomeRecord implements Serializable {

    @SerializedName(value = "time")
    public String time;

    @SerializedName(value = "amount")
    public int amount;
}
