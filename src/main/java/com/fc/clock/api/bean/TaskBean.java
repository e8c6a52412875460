/*
 * Gson-mapped task description: display name, description, button text and icon URL, an intent
 * string, a type, a count limit, progress and a coin reward range.
 */
package com.fc.clock.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskBean implements Serializable {
    @SerializedName("count_limit")
    public int countLimit;
    @SerializedName("task_icon_url")
    public String taskIconUrl;
    @SerializedName("task_desc")
    public String taskDesc;
    @SerializedName("task_name")
    public String taskName;
    @SerializedName("task_id")
    public int taskId;
    @SerializedName("intent")
    public String intent;
    @SerializedName("task_type")
    public String taskType;
    /**
     * The JSON keys task_max_amount and task_min_amount land in maxCoinNum and minCoinNum. Nothing
     * here checks that the minimum does not exceed the maximum.
     */
    @SerializedName("task_max_amount")
    public int maxCoinNum;
    @SerializedName("task_min_amount")
    public int minCoinNum;
    @SerializedName("remark")
    public String remark;
    @SerializedName("task_process")
    public int taskProcess;
    @SerializedName("task_button_desc")
    public String btnDesc;
}
