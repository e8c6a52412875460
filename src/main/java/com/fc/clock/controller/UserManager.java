package com.fc.clock.controller;

import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.utils.PreferenceUtils;

/**
 * The signed-in user and the device's coin balance, kept in the "user_info" preferences: the
 * access token (sent with every request), nickname, avatar and login type, and the coin balance as
 * the server last gave it.
 */
public class UserManager {
    private static final String PREFS = "user_info";
    private static final String KEY_TOKEN = "key_user_token";
    private static final String KEY_NICKNAME = "key_user_nickname";
    private static final String KEY_AVATAR = "key_user_avatar";
    private static final String KEY_LOGIN_TYPE = "key_user_login_type";
    private static final String KEY_COIN = "key_user_coin";
    private static final String KEY_EVER_LOGGED_IN = "key_user_ever_logged_in";

    /**
     * Login types: none, WeChat, QQ.
     */
    public static final int LOGIN_TYPE_NONE = 0;
    public static final int LOGIN_TYPE_WEIXIN = 1;
    public static final int LOGIN_TYPE_QQ = 2;

    private static volatile UserManager instance;

    private UserManager() {
        ApiClient.setToken(getToken());
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(PREFS);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * A user who has never signed in on this device.
     */
    public boolean isNewUser() {
        return !prefs().getBoolean(KEY_EVER_LOGGED_IN, false);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public String getNickName() {
        return prefs().getString(KEY_NICKNAME, null);
    }

    public String getNickname() {
        return getNickName();
    }

    public String getAvatarUrl() {
        return prefs().getString(KEY_AVATAR, null);
    }

    public int getLoginType() {
        return prefs().getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE);
    }

    public int getCoin() {
        return prefs().getInt(KEY_COIN, 0);
    }

    public int getCoins() {
        return getCoin();
    }

    public int getCoinCount() {
        return getCoin();
    }

    public void setBalance(int coins) {
        prefs().putInt(KEY_COIN, coins);
    }

    public void updateBalance(int coins) {
        setBalance(coins);
    }

    /**
     * Keeps the account of a finished login and sends its token from now on.
     */
    public void onLogin(LoginResult result) {
        PreferenceUtils prefs = prefs();
        prefs.putString(KEY_TOKEN, result.token);
        prefs.putString(KEY_NICKNAME, result.nickname);
        prefs.putString(KEY_AVATAR, result.avatarUrl);
        prefs.putInt(KEY_LOGIN_TYPE, loginTypeOf(result.loginType));
        prefs.putBoolean(KEY_EVER_LOGGED_IN, true);
        prefs.putInt(KEY_COIN, result.balance);
        ApiClient.setToken(result.token);
    }

    public void onLogout() {
        PreferenceUtils prefs = prefs();
        prefs.putString(KEY_TOKEN, null);
        prefs.putString(KEY_NICKNAME, null);
        prefs.putString(KEY_AVATAR, null);
        prefs.putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE);
        ApiClient.setToken(null);
    }

    private static int loginTypeOf(String type) {
        if ("WEIXIN".equals(type)) {
            return LOGIN_TYPE_WEIXIN;
        }
        if ("QQ".equals(type)) {
            return LOGIN_TYPE_QQ;
        }
        return LOGIN_TYPE_NONE;
    }

    /**
     * Claims a granted reward (a lottery prize, a box): the balance and today's coins follow, and
     * the wallet hears of it.
     */
    public void handleReward(String rewardId) {
        if (TextUtils.isEmpty(rewardId)) {
            return;
        }
        CoinTaskController.getInstance().claimReward(rewardId, null);
    }

}
