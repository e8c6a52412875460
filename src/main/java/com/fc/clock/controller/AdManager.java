package com.fc.clock.controller;

import android.os.CountDownTimer;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.ApiResult;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_common.rx.SchedulerTransformer;

/**
 * The app's side of the wallet's ads: the floating red pocket, whose coins come from
 * countdown_reward every RED_POCKET_INTERVAL, with the countdown to the next one, and the set-up
 * of the ads that the my tab waits for.
 */
public class AdManager {

    public interface CountDownListener {
        void onRedPocketReward(ApiResult result);

        void onCountDownFinish();

        void onCountDownTick(String remains);
    }

    /**
     * Time between two red pockets.
     */
    public static final long RED_POCKET_INTERVAL = 5 * 60 * 1000L;
    private static final String PREFS = "file_common";
    private static final String KEY_RED_POCKET_AT = "key_red_pocket_ready_at";

    /**
     * The task of the last red pocket whose reward was credited.
     */
    public static String lastTaskId;

    private static CountDownListener listener;
    private static CountDownTimer timer;
    private static boolean preloaded;

    private AdManager() {
    }

    public static void setListener(CountDownListener l) {
        listener = l;
        long left = readyAt() - System.currentTimeMillis();
        if (left > 0 && timer == null) {
            startCountDown(left);
        }
    }

    private static long readyAt() {
        return PreferenceUtils.getInstance(PREFS).getLong(KEY_RED_POCKET_AT, 0L);
    }

    public static boolean isRedPocketAvailable() {
        return readyAt() <= System.currentTimeMillis();
    }

    /**
     * False marks the red pocket as used until the next countdown ends.
     */
    public static void setRedPocketAvailable(boolean available) {
        if (available) {
            PreferenceUtils.getInstance(PREFS).putLong(KEY_RED_POCKET_AT, 0L);
        } else if (isRedPocketAvailable()) {
            PreferenceUtils.getInstance(PREFS).putLong(KEY_RED_POCKET_AT,
                    System.currentTimeMillis() + RED_POCKET_INTERVAL);
        }
    }

    /**
     * Asks for the red pocket; a granted one goes to the listener and the countdown to the next
     * one starts.
     */
    public static void requestRedPocket() {
        ApiClient.getApi().getCountDown(new EmptyRequest())
                .compose(new SchedulerTransformer<ApiResult>())
                .subscribe(new DefaultObserver<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        CountDownController.onResult(result);
                        if (result.taskId == null) {
                            // Not yet: the countdown goes on, or starts again when it was over here.
                            setRedPocketAvailable(false);
                            if (timer == null) {
                                startCountDown(readyAt() - System.currentTimeMillis());
                            }
                            return;
                        }
                        PreferenceUtils.getInstance(PREFS).putLong(KEY_RED_POCKET_AT,
                                System.currentTimeMillis() + RED_POCKET_INTERVAL);
                        if (listener != null) {
                            listener.onRedPocketReward(result);
                        }
                        startCountDown(RED_POCKET_INTERVAL);
                    }
                });
    }

    private static void startCountDown(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = PendantTimer.format(millisUntilFinished);
                CountDownController.onTick(text);
                if (listener != null) {
                    listener.onCountDownTick(text);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                CountDownController.onFinished();
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    public static boolean shouldPreload() {
        return !preloaded;
    }

    /**
     * Sets the ads up; the listeners of EventBusHelper may then load theirs.
     */
    public static void preload() {
        preloaded = true;
        EventBusHelper.Holder.INSTANCE.notifyAdsReady();
    }
}
