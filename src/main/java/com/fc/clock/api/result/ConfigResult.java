/*
 * Wraps the app configuration object read from the JSON key config.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.AppConfig;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

public class ConfigResult extends BaseResult {

    @SerializedName(value = "config")
    public AppConfig config;
}
