package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One withdrawal: its title, time and amount as shown.
 */
public class WithdrawRecord implements Serializable {

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "time")
    public String time;

    @SerializedName(value = "amount")
    public String amount;
}
