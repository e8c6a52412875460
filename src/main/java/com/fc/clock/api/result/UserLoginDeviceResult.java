/*
 * Device login response: a token, the current and previous device beans, and a type string without
 * SerializedName, so Gson reads it from the JSON key type.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.LoginDeviceBean;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UserLoginDeviceResult extends BaseResult {
    @SerializedName(value = "c_token")
    public String ctoken;
    @SerializedName(value = "current_device")
    public LoginDeviceBean currentDevice;
    @SerializedName(value = "old_device")
    public LoginDeviceBean oldDevice;
    public String type;
}
