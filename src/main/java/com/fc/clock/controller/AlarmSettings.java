package com.fc.clock.controller;

import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.DailyTaskResult;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The check-in state in the common preferences: the last daily task from the server (daily_task:
 * the days checked in and whether today's reward is still open), the reward order of today's
 * check-in and whether it was doubled, and the flag that the wallet should reload.
 */
public class AlarmSettings {
    private static final String PREFS = "file_common";
    private static final String KEY_DAILY_TASK = "key_daily_task_result";
    private static final String KEY_DAILY_REWARD_DAY = "key_daily_reward_day";
    private static final String KEY_DAILY_REWARD_OID = "key_daily_reward_oid";
    private static final String KEY_DOUBLE_REWARDED = "key_daily_reward_doubled";
    private static final String KEY_NEED_REFRESH = "key_need_refresh";
    private static final String KEY_EARLY_WAKE_UP = "key_early_wake_up_count";

    private static final AlarmSettings INSTANCE = new AlarmSettings();

    public static AlarmSettings getInstance() {
        return INSTANCE;
    }

    private AlarmSettings() {
    }

    private PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(PREFS);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Asks the server for the daily task and keeps it.
     */
    public void refreshDailyTask() {
        ApiClient.getApi().getDailyTask(new EmptyRequest())
                .compose(new SchedulerTransformer<DailyTaskResult>())
                .subscribe(new DefaultObserver<DailyTaskResult>() {
                    @Override
                    public void onSuccess(DailyTaskResult result) {
                        setDailyTaskResult(result);
                    }
                });
    }

    public void setDailyTaskResult(DailyTaskResult result) {
        prefs().putString(KEY_DAILY_TASK, new Gson().toJson(result));
    }

    /**
     * The last daily task; an empty one before the first answer.
     */
    public DailyTaskResult getDailyTaskResult() {
        String saved = prefs().getString(KEY_DAILY_TASK, null);
        if (!TextUtils.isEmpty(saved)) {
            try {
                DailyTaskResult result = new Gson().fromJson(saved, DailyTaskResult.class);
                if (result != null) {
                    return result;
                }
            } catch (RuntimeException e) {
                // falls back to an empty one
            }
        }
        return new DailyTaskResult();
    }

    public int getCheckInDays() {
        return getDailyTaskResult().currentDayNum;
    }

    /**
     * 1 while today's check-in reward may be taken, 0 once it was.
     */
    public int getDailyRewardStatus() {
        if (today().equals(prefs().getString(KEY_DAILY_REWARD_DAY, null))) {
            return 0;
        }
        return getDailyTaskResult().currentDayStatus == 0 ? 1 : 0;
    }

    public void onDailyRewardClaimed() {
        PreferenceUtils prefs = prefs();
        prefs.putString(KEY_DAILY_REWARD_DAY, today());
        prefs.putBoolean(KEY_DOUBLE_REWARDED, false);
    }

    public void setDailyRewardOid(String rewardOid) {
        prefs().putString(KEY_DAILY_REWARD_OID, rewardOid);
    }

    public void setDoubleRewarded(boolean doubled) {
        prefs().putBoolean(KEY_DOUBLE_REWARDED, doubled);
    }

    /**
     * The wallet reloads its data when it is shown next.
     */
    public void setNeedRefresh(boolean needRefresh) {
        prefs().putBoolean(KEY_NEED_REFRESH, needRefresh);
    }

    public int getEarlyWakeUpCount() {
        return prefs().getInt(KEY_EARLY_WAKE_UP, 0);
    }
}
