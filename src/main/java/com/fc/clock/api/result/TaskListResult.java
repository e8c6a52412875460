/*
 * Gson fills taskList with TaskBean items; a missing task_list key leaves it null, not empty.
 */
package com.fc.clock.api.result;

import com.fc.clock.api.bean.TaskBean;
import com.ft.lib_common.network.response.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * task_list: the wallet's tasks with their progress.
 */
public class TaskListResult extends BaseResult {

    @SerializedName(value = "task_list")
    public List<TaskBean> taskList;
}
