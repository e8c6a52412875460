package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * process_task_complete: one more step of a progress task (a video watched, an app downloaded).
 */
public class ProcessTaskRequest implements Serializable {

    @SerializedName(value = "task_id")
    public int taskId;

    @SerializedName(value = "task_type")
    public String taskType;

    public ProcessTaskRequest(int taskId, String taskType) {
        this.taskId = taskId;
        this.taskType = taskType;
    }
}
