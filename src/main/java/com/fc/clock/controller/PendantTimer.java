package com.fc.clock.controller;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Counts down to the pendant's next reward, each second, as mm:ss. The wallet's listener and the
 * pendant dialogs (through PendantController) hear the ticks and the end.
 */
public class PendantTimer {

    public interface Listener {
        void onPendantReady();

        void onPendantStop();

        void onPendantTick(String amount);
    }

    private static Listener listener;
    private static CountDownTimer timer;

    private PendantTimer() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    /**
     * Starts the countdown of the given ms, replacing a running one; 0 or less means ready now.
     */
    public static void start(long millis) {
        stop();
        if (millis <= 0) {
            finished();
            return;
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = format(millisUntilFinished);
                PendantController.onTick(text);
                if (listener != null) {
                    listener.onPendantTick(text);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                finished();
            }
        };
        timer.start();
    }

    public static void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (listener != null) {
                listener.onPendantStop();
            }
        }
    }

    private static void finished() {
        PendantController.onFinished();
        if (listener != null) {
            listener.onPendantReady();
        }
    }

    static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
