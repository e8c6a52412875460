/*
 * Runs at most one reward flow per call by chaining server calls, each started only from the
 * previous call's onSuccess. First it calls fresherWelfareGet. If that gives a reward order, the
 * order is credited through CoinTaskController and the new-user dialog follows. If not, the daily
 * path fetches the daily task and stores it in AlarmSettings. It then claims and credits the daily
 * reward, and fetches the task again before the check-in dialog. No later step is started from
 * here when a call fails.
 */
package com.fc.clock.controller;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.DailyTaskResult;
import com.fc.clock.api.result.DailyTaskRewardResult;
import com.fc.clock.api.result.FresherWelfareResult;
import com.fc.clock.dialog.CheckInDialogFragment;
import com.fc.clock.dialog.NewUserDialogFragment;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.functions.Consumer;

/**
 * What the main screen shows at its start: to a new user the new-user guide with the welcome
 * reward (fresher_welfare_get, granted once); otherwise, while today's check-in reward is open,
 * the check-in with its reward (daily_task_reward), which a video may double.
 */
public class CheckInController {

    /**
     * Everything here is static, so no instance is ever made.
     */
    private CheckInController() {
    }

    /**
     * The activity is captured by every callback in the chain, which is why each dialog step
     * checks isFinishing first.
     */
    public static void showOnStart(final FragmentActivity activity) {
        ApiClient.getApi().fresherWelfareGet(new EmptyRequest())
                .compose(new SchedulerTransformer<FresherWelfareResult>())
                .subscribe(new DefaultObserver<FresherWelfareResult>() {
                    @Override
                    public void onSuccess(FresherWelfareResult result) {
                        // TextUtils.isEmpty is true for null as well as "", so either means no
                        // welcome order to grant. On this start such a user goes the check-in
                        // route, and a new user with an order sees only the guide, not the
                        // check-in.
                        if (TextUtils.isEmpty(result.rewardOid)) {
                            showCheckIn(activity);
                            return;
                        }
                        CoinTaskController.getInstance().claimReward(result.rewardOid, new Consumer<CoinTaskResult>() {
                            @Override
                            public void accept(CoinTaskResult reward) {
                                // The reward is already credited by the time this runs, so a
                                // finishing activity only loses the dialog, not the coins.
                                if (!activity.isFinishing()) {
                                    NewUserDialogFragment.show(activity.getSupportFragmentManager(), reward);
                                }
                            }
                        });
                    }
                });
    }

    private static void showCheckIn(final FragmentActivity activity) {
        ApiClient.getApi().getDailyTask(new EmptyRequest())
                .compose(new SchedulerTransformer<DailyTaskResult>())
                .subscribe(new DefaultObserver<DailyTaskResult>() {
                    @Override
                    public void onSuccess(DailyTaskResult result) {
                        // The status below is read back from AlarmSettings, so this store must
                        // come first.
                        AlarmSettings.getInstance().setDailyTaskResult(result);
                        // The daily reward is claimed only when the status is 1. Any other value
                        // ends the flow here.
                        if (AlarmSettings.getInstance().getDailyRewardStatus() == 1) {
                            takeDailyReward(activity);
                        }
                    }
                });
    }

    private static void takeDailyReward(final FragmentActivity activity) {
        ApiClient.getService().dailyTaskReward(new EmptyRequest())
                .compose(new SchedulerTransformer<DailyTaskRewardResult>())
                .subscribe(new DefaultObserver<DailyTaskRewardResult>() {
                    @Override
                    public void onSuccess(final DailyTaskRewardResult reward) {
                        // With no order, nothing is marked as claimed and no dialog is shown.
                        if (TextUtils.isEmpty(reward.rewardOid)) {
                            return;
                        }
                        // The claim is recorded before crediting starts, so it stays recorded even
                        // if the credit call fails.
                        AlarmSettings.getInstance().onDailyRewardClaimed();
                        AlarmSettings.getInstance().setDailyRewardOid(reward.rewardOid);
                        CoinTaskController.getInstance().claimReward(reward.rewardOid, new Consumer<CoinTaskResult>() {
                            @Override
                            public void accept(CoinTaskResult result) {
                                // The dialog waits for the credit to succeed, so the balance and
                                // today's coins are updated before it appears.
                                showCheckInDialog(activity, reward);
                            }
                        });
                    }
                });
    }

    /**
     * The check-in dialog over the daily task as it stands now, today counted.
     */
    private static void showCheckInDialog(final FragmentActivity activity, final DailyTaskRewardResult reward) {
        // Fetched again after the claim, so the stored task counts today when the dialog reads it.
        ApiClient.getApi().getDailyTask(new EmptyRequest())
                .compose(new SchedulerTransformer<DailyTaskResult>())
                .subscribe(new DefaultObserver<DailyTaskResult>() {
                    @Override
                    public void onSuccess(DailyTaskResult result) {
                        AlarmSettings.getInstance().setDailyTaskResult(result);
                        if (!activity.isFinishing()) {
                            CheckInDialogFragment.show(activity.getSupportFragmentManager(), reward);
                        }
                    }
                });
    }
}
