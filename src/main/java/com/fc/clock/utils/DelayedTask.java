package com.fc.clock.utils;

import android.os.Handler;
import android.os.Looper;

import com.fc.clock.component.utils.thread.ThreadPool;

/**
 * A job run after the current one: with 1 it is posted to the main thread (e.g. dismissing a
 * dialog once the click is handled), with 2 it runs on a background thread. execute() and start()
 * both launch it.
 */
public abstract class DelayedTask implements Runnable {

    public static final int MAIN_THREAD = 1;
    public static final int BACKGROUND = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int thread;

    public DelayedTask(int thread) {
        this.thread = thread;
    }

    public void execute() {
        if (thread == BACKGROUND) {
            ThreadPool.execute(this);
        } else {
            mainHandler.post(this);
        }
    }

    public void start() {
        execute();
    }
}
