/*
 * Tracks today's synced step count, syncs it to the server, claims the reward tied to a step-sync
 * task, and keeps a per-day list of exchanged coin amounts in preferences. On creation the count
 * is restored from preferences, and the count and the exchange list are both reset when the stored
 * date is not today. syncStep2 saves the new count locally after each successful sync. If
 * setSyncTaskPending(true) was called first and the count is positive, it also marks the sync task
 * done and chains claimSyncReward into obtainTaskReward, which publishes the reward through
 * rewardData.
 */
package com.fc.clock.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.base.ui.MessageToast;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.SyncStepRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.RewardResult;
import com.fc.clock.api.result.SyncStepResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.bean.StepRecord;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.presenter.AnalyticsTracker;
import com.fc.clock.controller.coin.CoinController;
import com.fc.clock.livedata.EventLiveData;
import com.fc.clock.prefs.PrefsHelper;
import com.fc.clock.utils.DateUtils3;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_common.event.EventDispatcher;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

public class StepViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> stepCountData = new MutableLiveData<>();

    private EventLiveData<RewardResult> rewardData = new EventLiveData<RewardResult>();

    /**
     * Only read in syncStep2's success path, so it must be set before the sync starts for the
     * reward chain to run.
     */
    private boolean syncTaskPending = false;

    public StepViewModel(@NonNull Application application) {
        super(application);
        stepCountData.setValue(loadStepCount());
    }

    public MutableLiveData<Integer> getStepCountData() {
        return stepCountData;
    }


    public void syncStep2(final int stepCount) {
        ApiClient.getService().syncStep(new SyncStepRequest(stepCount)).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<SyncStepResult>() {

            @Override
            public void onSuccess(SyncStepResult stepResult) {
                // A zero count skips the toast and the task reward, but it is still saved and
                // published below.
                if (stepCount > 0) {
                    MessageToast.show("步数同步成功");
                    if (syncTaskPending) {
                        PreferenceUtils.of("file_common").put("key_sync_step_task", true);
                        claimSyncReward();
                    }

                }
                // The record's time is stored under key_coin_exchange_date, which loadStepCount
                // later uses to decide whether the stored count belongs to today.
                saveStepRecord(new StepRecord(stepCount, System.currentTimeMillis()));
                stepCountData.postValue(stepCount);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                MessageToast.show("步数同步失败，请再重试");
            }
        });
    }

    /**
     * 领取同步步数的奖励
     */
    private void claimSyncReward() {
        ApiClient.getRewardService().getSyncDataReward( new EmptyRequest()).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<RewardResult>() {
            @Override
            public void onSuccess(RewardResult stepCoinReward) {
                // With no reward id nothing is redeemed and rewardData is left unset, but the task
                // notification still runs.
                if (!TextUtils.isEmpty(stepCoinReward.rewardOid)) {
                    obtainTaskReward(stepCoinReward.rewardOid, stepCoinReward);
                }
                notifySyncTask();
            }

            @Override
            protected void onFailure(String msg) {
                super.onFailure(msg);
                // null in rewardData tells observers that the reward request failed.
                rewardData.setValue(null);
                notifySyncTask();
            }
        });
    }

    private void obtainTaskReward(String oid, final RewardResult stepCoinReward) {
        TaskRewardRequest request = new TaskRewardRequest();
        request.rewardOid = oid;
        ApiClient.getService().taskRewardObtain(request).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<CoinTaskResult>() {

            @Override
            public void onSuccess(CoinTaskResult coinTaskResult) {
                // The local coin total, the cached balance and event 6 are all updated before
                // rewardData fires, so its observers see the new balance.
                CoinController.addCoin(coinTaskResult.increase);
                UserManager.getInstance().setBalance(coinTaskResult.balance);
                EventDispatcher.post(new EventMessage(6));
                rewardData.setValue(stepCoinReward);
            }
        });
    }

    private void notifySyncTask() {
        // syncStep2 writes this flag just before calling claimSyncReward, so on that path event 7
        // with SYNC_PACE is posted whether the claim succeeded or failed.
        if (PreferenceUtils.of("file_common").get("key_sync_step_task", false)) {
            EventDispatcher.post(new EventMessage(7, "SYNC_PACE"));
        }
    }

    /**
     * Shows a toast for each share outcome. On success it also reports an analytics event chosen
     * by platform: friend_invite_reward for WEIXIN, moments_share_reward for WEIXIN_CIRCLE, and
     * nothing for other platforms.
     */
    private UMShareListener shareListener = new UMShareListener() {
        private SHARE_MEDIA shareMedia;
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            shareMedia = share_media;
            ToastUtil.show(R.string.share_success);

            // Platforms are compared by their names rather than by enum identity.
            if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN.getName())) {
                AnalyticsTracker.Holder.INSTANCE.report("friend_invite_reward");
            } else if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN_CIRCLE.getName())) {
                AnalyticsTracker.Holder.INSTANCE.report("moments_share_reward");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            MessageToast.show(AppApplication.getInstance().getString(R.string.share_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            MessageToast.show(AppApplication.getInstance().getString(R.string.share_cancel));
        }
    };

    /**
     * Amounts are kept as one comma-joined string, e.g. after marking 50 and 100 it is ",50,100".
     * That splits into "", "50" and "100", so isCoinExchanged(100) is true and isCoinExchanged(70)
     * is false.
     */
    public static boolean isCoinExchanged(int coin) {
        String exchanged = PrefsHelper.getDefault().get("key_coin_exchange", "");
        List<String> list = Arrays.asList(exchanged.split(","));
        return list.contains(String.valueOf(coin));
    }

    public static void markCoinExchanged(int coin) {
        String exchanged = PrefsHelper.getDefault().get("key_coin_exchange", "");
        // A comma is always prepended, so the list starts with an empty entry. Marking the same
        // amount twice stores it twice, and contains still answers correctly.
        exchanged = exchanged + "," + coin;
        PrefsHelper.getDefault().save("key_coin_exchange", exchanged);
    }

    public static void clearCoinExchange() {
        PrefsHelper.getDefault().save("key_coin_exchange", "");
    }

    /**
     * Overwrites both the count and its timestamp; the timestamp key is the same one that drives
     * the exchange-list reset in loadStepCount.
     */
    public static void saveStepRecord(StepRecord record) {
        PrefsHelper.getDefault().save("key_step_count", record.stepCount);
        PrefsHelper.getDefault().save("key_coin_exchange_date", record.time);
    }

    private static int loadStepCount() {
        long time = PrefsHelper.getDefault().get("key_coin_exchange_date", 0L);
        // A missing date reads as 0, which is not today, so a first run also takes the reset path.
        // That path stores a zero record stamped now, empties the exchange list and returns 0.
        if (!DateUtils3.isToday(time)) {
            saveStepRecord(new StepRecord(0, System.currentTimeMillis()));
            clearCoinExchange();
        } else {
            return PrefsHelper.getDefault().get("key_step_count", 0);
        }

        return 0;
    }

    public void setSyncTaskPending(boolean syncTaskPending) {
        this.syncTaskPending = syncTaskPending;
    }

    public EventLiveData<RewardResult> getRewardData() {
        return rewardData;
    }
}
