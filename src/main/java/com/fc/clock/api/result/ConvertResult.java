/*
 * Convertible cash response that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, cash then coin, or the two
 * values swap on read.
 */
package com.fc.clock.api.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * 可兑换查询接口结果
 */
public class ConvertResult extends BaseResult implements Parcelable {

    @SerializedName(value = "convert_cash")
    public int convertCash; // 可兑换现金金额
    @SerializedName(value = "convert_coin")
    public int convertCoin; // 要扣除的金币数

    /**
     * Called only from CREATOR; reads the fields in the order writeToParcel wrote them.
     */
    protected ConvertResult(Parcel in) {
        convertCash = in.readInt();
        convertCoin = in.readInt();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(convertCash);
        dest.writeInt(convertCoin);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Static factory the Android framework looks up to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ConvertResult> CREATOR = new Creator<ConvertResult>() {
        @Override public ConvertResult createFromParcel(Parcel in) {
            return new ConvertResult(in);
        }

        @Override public ConvertResult[] newArray(int size) {
            return new ConvertResult[size];
        }
    };
}
