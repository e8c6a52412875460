package com.fc.clock.listener;

/**
 * Told when a running clock's readout changes: onTimeChanged for the main reading (the analog
 * clock's time, the stopwatch's "mm:ss"), onTick for the finer part (the stopwatch's ".SS").
 */
public interface ClockAnimationListener {

    void onTimeChanged(String time);

    void onTick(String tick);
}
