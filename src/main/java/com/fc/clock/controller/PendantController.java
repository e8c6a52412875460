package com.fc.clock.controller;

import com.fc.clock.api.result.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pendant's state for its dialogs: whether its reward may be taken now (the countdown of
 * PendantTimer is over), the countdown's ticks, and the reward once granted.
 */
public class PendantController {

    public interface PendantListener {
        void onRewardGranted(int score, String tag);

        void onStatusChanged(int status, int coins, int progress, String title);

        void onCountdownTick(String remains);

        void onCountdownFinished();
    }

    private static final List<PendantListener> listeners = new ArrayList<>();
    private static boolean ready;

    private PendantController() {
    }

    public static void addListener(PendantListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PendantListener listener) {
        listeners.remove(listener);
    }

    private static List<PendantListener> live() {
        Lifecycles.purge(listeners);
        return new ArrayList<>(listeners);
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * The state from pendant_status: 0 = still counting down.
     */
    static void onStatus(AccountInfo info) {
        ready = info.state != 0;
        for (PendantListener listener : live()) {
            listener.onStatusChanged(info.state, info.reward, 0, null);
        }
    }

    static void onTick(String remains) {
        ready = false;
        for (PendantListener listener : live()) {
            listener.onCountdownTick(remains);
        }
    }

    static void onFinished() {
        ready = true;
        for (PendantListener listener : live()) {
            listener.onCountdownFinished();
        }
    }

    /**
     * The pendant's reward was credited: coins added and the reward order.
     */
    public static void notifyRewardGranted(int coins, String rewardId) {
        ready = false;
        for (PendantListener listener : live()) {
            listener.onRewardGranted(coins, rewardId);
        }
    }
}
