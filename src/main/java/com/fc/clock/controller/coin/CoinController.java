package com.fc.clock.controller.coin;

import com.fc.clock.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's coins, kept in the "user_info" preferences under key_user_today_coin together with the
 * day they count for: on another day the count starts again from 0.
 */
public class CoinController {
    private static final String PREFS = "user_info";
    private static final String KEY_TODAY_COIN = "key_user_today_coin";
    private static final String KEY_TODAY_COIN_DAY = "key_user_today_coin_day";

    public static class Holder {
        public static final CoinController INSTANCE = new CoinController();
    }

    private CoinController() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getTodayCoin() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(PREFS);
        if (!today().equals(prefs.getString(KEY_TODAY_COIN_DAY, null))) {
            prefs.putString(KEY_TODAY_COIN_DAY, today());
            prefs.putInt(KEY_TODAY_COIN, 0);
            return 0;
        }
        return prefs.getInt(KEY_TODAY_COIN, 0);
    }

    /**
     * Sets today's coins as the server counts them.
     */
    public void setTodayCoin(int coins) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(PREFS);
        prefs.putString(KEY_TODAY_COIN_DAY, today());
        prefs.putInt(KEY_TODAY_COIN, coins);
    }

    /**
     * Adds coins just credited to today's coins.
     */
    public static void addCoin(int coins) {
        Holder.INSTANCE.setTodayCoin(Holder.INSTANCE.getTodayCoin() + coins);
    }
}
