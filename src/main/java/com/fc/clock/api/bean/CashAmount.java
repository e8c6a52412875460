package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cash-out tier in yuan. The pendant dialog reads the same tier as value, the wallet and my
 * page as amount: both keys are sent.
 */
public class CashAmount implements Serializable {

    @SerializedName(value = "amount")
    public float amount;

    @SerializedName(value = "value")
    public float value;

    @SerializedName(value = "label")
    public String label;
}
