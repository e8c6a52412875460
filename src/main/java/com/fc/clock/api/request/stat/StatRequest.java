/*
 * The params map is stored as passed, not copied, so later changes the caller makes to it show in
 * what Gson serialises.
 */
package com.fc.clock.api.request.stat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * action_stat / user_stat: one statistic with its parameters.
 */
public class StatRequest implements Serializable {

    @SerializedName(value = "stat_type")
    public String statType;

    @SerializedName(value = "params")
    public Map<String, String> params;

    public StatRequest(String statType, Map<String, String> params) {
        this.statType = statType;
        this.params = params;
    }
}
