/*
 * The count given at construction is sent as step_count; nothing here bounds it, so zero or
 * negative counts pass through.
 */
package com.fc.clock.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * pace_commit: today's step count.
 */
public class SyncStepRequest implements Serializable {

    @SerializedName(value = "step_count")
    public int stepCount;

    public SyncStepRequest(int stepCount) {
        this.stepCount = stepCount;
    }
}
