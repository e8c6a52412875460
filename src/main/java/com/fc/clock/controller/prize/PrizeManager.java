/*
 * Keeps a running total together with the day it counts for. A stored day other than today reads
 * as 0, so the total starts again at the first add of a new day.
 */
package com.fc.clock.controller.prize;

import com.fc.clock.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds up the coins won in the lottery today, in the "user_info" preferences.
 */
public class PrizeManager {
    private static final String PREFS = "user_info";
    private static final String KEY_COINS = "key_lottery_coins";
    private static final String KEY_DAY = "key_lottery_coins_day";

    public static class PrizeManagerHolder {
        public static final PrizeManager INSTANCE = new PrizeManager();
    }

    private PrizeManager() {
    }

    /**
     * A new formatter on each call, in the device's default time zone; days are compared as these
     * strings.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getTodayReward() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(PREFS);
        // Reading never rewrites the stored day, unlike CoinController; a stale total just reads
        // as 0 until the next add.
        return today().equals(prefs.getString(KEY_DAY, null)) ? prefs.getInt(KEY_COINS, 0) : 0;
    }

    public void addReward(int coins) {
        // Example: 30 stored for yesterday, add 5; getTodayReward gives 0, so 5 is stored under
        // today.
        int total = getTodayReward() + coins;
        PreferenceUtils prefs = PreferenceUtils.getInstance(PREFS);
        prefs.putString(KEY_DAY, today());
        prefs.putInt(KEY_COINS, total);
    }
}
