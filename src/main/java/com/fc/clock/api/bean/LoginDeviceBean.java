/*
 * Gson-mapped account data for a logged-in device: integer balance, cash and balance-cash amounts,
 * the user's open uid and the phone model.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginDeviceBean implements Serializable {

    @SerializedName("balance")
    public int balance;



    @SerializedName("cash")
    public int cash;


    @SerializedName("balance_cash")
    public int balanceCash;

    @SerializedName("open_uid")
    public String openeId;  // 用户openId

    @SerializedName("phone_model")
    public String phoneModel;
}
