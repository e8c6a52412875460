package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app configuration from the config endpoint, behind ConfigController: switches, the coin
 * exchange rate (coins per yuan) and the URLs of the withdraw page, QR code, share page and
 * turntable picture.
 */
public class AppConfig implements Serializable {

    @SerializedName(value = "ad_enabled")
    public int adEnabled;

    @SerializedName(value = "tt_ad_enabled")
    public int ttAdEnabled;

    @SerializedName(value = "withdraw_enabled")
    public int withdrawEnabled;

    @SerializedName(value = "h5_withdraw_enabled")
    public int h5WithdrawEnabled;

    @SerializedName(value = "third_tab_enabled")
    public int thirdTabEnabled;

    @SerializedName(value = "exchange_rate")
    public int exchangeRate;

    @SerializedName(value = "withdraw_url")
    public String withdrawUrl;

    @SerializedName(value = "qr_code_url")
    public String qrCodeUrl;

    @SerializedName(value = "share_url")
    public String shareUrl;

    @SerializedName(value = "turntable_image_url")
    public String turntableImageUrl;
}
