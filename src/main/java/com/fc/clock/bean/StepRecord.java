package com.fc.clock.bean;

import java.io.Serializable;

/**
 * A step count and the time it was read.
 */
public class StepRecord implements Serializable {
    public int stepCount;
    public long time;

    public StepRecord(int stepCount, long time) {
        this.stepCount = stepCount;
        this.time = time;
    }
}
