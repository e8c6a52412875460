package com.fc.clock.controller;

import android.os.CountDownTimer;

/**
 * A countdown on a button or view: onTick each interval, onFinish at the end.
 */
public abstract class ButtonCountDownTimer extends CountDownTimer {

    public ButtonCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
