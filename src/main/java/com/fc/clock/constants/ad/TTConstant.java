/*
 * Maps each ad placement in the app to an ad slot ID, choosing between a primary ID and an
 * optional fallback ID by how long ago the app was installed. Each constant is built with one or
 * two IDs. Callers read the ID through getAdId, which compares the current time with
 * AppApplication's install time on every call. So the same constant can return different IDs over
 * the app's lifetime.
 */
package com.fc.clock.constants.ad;

import android.text.TextUtils;

import com.fc.clock.app.AppApplication;

/**
 * CSJ 相关常量
 */
public class TTConstant {

    /**
     * 广告ID 枚举
     * <p>
     * 广告ID与业务场景的映射，有备用广告ID时超过24小时后使用备用广告ID
     */
    public enum AdId {

        // 开屏广告
        /**
         * 开屏广告ID
         */
        SPLASH_AD_ID("YOUR_SPLASH_AD_ID", "YOUR_SPLASH_AD_ID_BACKUP"),

        // 激励视频广告
        /**
         * 签到双倍奖励广告ID
         */
        REWARD_SIGN_IN_DOUBLE_AD_ID("YOUR_REWARD_SIGN_IN_DOUBLE_AD_ID", "YOUR_REWARD_SIGN_IN_DOUBLE_AD_ID_BACKUP"),

        /**
         * 提醒领取金币激励视频广告ID
         */
        REWARD_REMIND_OBTAIN_COINS_AD_ID("YOUR_REWARD_REMIND_OBTAIN_COINS_AD_ID",
                "YOUR_REWARD_REMIND_OBTAIN_COINS_AD_ID_BACKUP"),

        /**
         * 运势激励视频广告ID
         */
        REWARD_FORTUNE_AD_ID("YOUR_REWARD_FORTUNE_AD_ID", "YOUR_REWARD_FORTUNE_AD_ID_BACKUP"),

        /**
         * 抽奖双倍激励视频广告ID
         */
        REWARD_LOTTERY_DOUBLE_AD_ID("YOUR_REWARD_LOTTERY_DOUBLE_AD_ID", "YOUR_REWARD_LOTTERY_DOUBLE_AD_ID_BACKUP"),

        /**
         * 变老相貌激励视频广告ID
         */
        REWARD_FACE_OLD("YOUR_REWARD_FACE_OLD_AD_ID"),

        /**
         * 变性相貌激励视频广告ID
         */
        REWARD_FACE_GENDER_SWITCH("YOUR_REWARD_FACE_GENDER_SWITCH_AD_ID"),

        /**
         * 宝宝相貌激励视频广告ID
         */
        REWARD_FACE_BABY("YOUR_REWARD_FACE_BABY_AD_ID"),

        /**
         * 悬浮红包激励视频广告ID
         */
        REWARD_FLOAT_RED_POCKET("YOUR_REWARD_FLOAT_RED_POCKET_AD_ID"),

        // 插屏广告
        /**
         * 签到插屏广告ID
         */
        INTERACTION_SIGN_IN_AD_ID("YOUR_INTERACTION_SIGN_IN_AD_ID", "YOUR_INTERACTION_SIGN_IN_AD_ID_BACKUP"),

        /**
         * 抽奖插屏广告ID
         */
        INTERACTION_LOTTERY_AD_ID("YOUR_INTERACTION_LOTTERY_AD_ID", "YOUR_INTERACTION_LOTTERY_AD_ID_BACKUP"),

        /**
         * 抽奖插屏广告ID 备份
         */
        INTERACTION_LOTTERY_AD_ID_BACKUP_1("YOUR_INTERACTION_LOTTERY_AD_ID_BACKUP_1",
                "YOUR_INTERACTION_LOTTERY_AD_ID_BACKUP_1_BACKUP"),

        /**
         * 提醒插屏广告ID
         */
        INTERACTION_REMIND_AD_ID("YOUR_INTERACTION_REMIND_AD_ID", "YOUR_INTERACTION_REMIND_AD_ID_BACKUP"),

        /**
         * 任务限制观看视频插屏广告ID
         */
        INTERACTION_LIMIT_TASK_VIDEO_AD_ID("YOUR_INTERACTION_LIMIT_TASK_VIDEO_AD_ID",
                "YOUR_INTERACTION_LIMIT_TASK_VIDEO_AD_ID_BACKUP"),

        // 原生信息流广告
        /**
         * 签到原生信息流广告ID
         */
        NATIVE_SIGN_IN_AD_ID("YOUR_NATIVE_SIGN_IN_AD_ID", "YOUR_NATIVE_SIGN_IN_AD_ID_BACKUP"),

        /**
         * 日历中原生信息流广告ID
         */
        NATIVE_CALENDAR_AD_ID("YOUR_NATIVE_CALENDAR_AD_ID"),

        /**
         * 充电锁屏信息流广告ID
         */
        NATIVE_CHARGE_LOCK_AD_ID("YOUR_NATIVE_CHARGE_LOCK_AD_ID"),

        /**
         * 普通锁屏信息流广告ID
         */
        NATIVE_NORMAL_LOCK_AD_ID("YOUR_NATIVE_NORMAL_LOCK_AD_ID"),

        /**
         * 新人福利信息流广告ID
         */
        NATIVE_NEW_USER_BENEFIT_AD_ID("YOUR_NATIVE_NEW_USER_BENEFIT_AD_ID"),

        /**
         * 抽奖弹窗信息流广告ID
         */
        NATIVE_LOTTERY_AD_ID("YOUR_NATIVE_LOTTERY_AD_ID"),

        /**
         * 抽奖金币信息流广告ID
         */
        NATIVE_LOTTERY_COIN_AD_ID("YOUR_NATIVE_LOTTERY_COIN_AD_ID"),

        /**
         * 双倍信息流广告ID
         */
        NATIVE_DOUBLE_AD_ID("YOUR_NATIVE_DOUBLE_AD_ID"),

        /**
         * 提醒领取金币结果信息流广告ID
         */
        NATIVE_REMIND_COINS_OBTAIN_RESULT_AD_ID("YOUR_NATIVE_REMIND_COINS_OBTAIN_RESULT_AD_ID"),

        /**
         * 悬浮红包信息流广告ID
         */
        NATIVE_FLOAT_RED_POCKET_AD_ID("YOUR_NATIVE_FLOAT_RED_POCKET_AD_ID");

        /**
         * Single-ID placements leave fallbackAdId null, so getAdId treats them as having no
         * fallback and returns primaryAdId at any age.
         */
        AdId(String primaryAdId) {
            this.primaryAdId = primaryAdId;
        }

        /**
         * Two-ID placements switch to fallbackAdId once more than 24 hours have passed since
         * install.
         */
        AdId(String primaryAdId, String fallbackAdId) {
            this.primaryAdId = primaryAdId;
            this.fallbackAdId = fallbackAdId;
        }

        /**
         * The ID used during the first 24 hours, and at all times when there is no fallback.
         */
        private String primaryAdId;

        /**
         * Null or empty means no fallback; TextUtils.isEmpty in getAdId catches both cases.
         */
        private String fallbackAdId;

        /**
         * Returns primaryAdId while the fallback is missing or at most 86400000 ms have passed
         * since install, and fallbackAdId otherwise. Example: installed 23 hours ago, elapsed
         * 82800000 ms, gives the primary ID; installed 25 hours ago, elapsed 90000000 ms, gives
         * the fallback. At exactly 86400000 ms the test is still <=, so the primary ID is
         * returned.
         */
        public String getAdId() {
            // 有备用广告ID时，超过24小时（86400000毫秒）后使用备用广告ID
            if (TextUtils.isEmpty(fallbackAdId)
                    || (System.currentTimeMillis() - AppApplication.getInstance().getInstallTime() <= 86400000L)) {
                return primaryAdId;
            }

            return fallbackAdId;
        }
    }

}
