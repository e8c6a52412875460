package com.fc.clock.controller;

import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.AppConfig;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.ConfigResult;
import com.fc.clock.api.service.ConfigService;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.google.gson.Gson;

/**
 * The app configuration from the config endpoint: ad and withdraw switches, the coin exchange
 * rate and the URLs of the withdraw page, QR code, share page and turntable picture. The last
 * answer is kept in the common preferences, so the switches hold from the start of the next run;
 * a fresh copy is asked for when the controller is first used, which the launch splash does.
 */
public class ConfigController {
    private static final String PREFS = "file_common";
    private static final String KEY_CONFIG = "key_app_config";
    /**
     * Coins per yuan until the server says otherwise (10000 coins = 1 yuan).
     */
    private static final int DEFAULT_EXCHANGE_RATE = 10000;

    private static volatile ConfigController instance;

    private AppConfig config;

    private ConfigController() {
        String saved = PreferenceUtils.getInstance(PREFS).getString(KEY_CONFIG, null);
        if (!TextUtils.isEmpty(saved)) {
            try {
                config = new Gson().fromJson(saved, AppConfig.class);
            } catch (RuntimeException e) {
                config = null;
            }
        }
        if (config == null) {
            config = new AppConfig();
        }
    }

    public static ConfigController getInstance() {
        if (instance == null) {
            synchronized (ConfigController.class) {
                if (instance == null) {
                    instance = new ConfigController();
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the configuration and keeps it.
     */
    private void refresh() {
        ApiClient.create(ConfigService.class).getConfigInfo(new EmptyRequest())
                .compose(new SchedulerTransformer<ConfigResult>())
                .subscribe(new DefaultObserver<ConfigResult>() {
                    @Override
                    public void onSuccess(ConfigResult result) {
                        if (result.config != null) {
                            config = result.config;
                            PreferenceUtils.getInstance(PREFS).putString(KEY_CONFIG, new Gson().toJson(config));
                        }
                    }
                });
    }

    public boolean isAdEnabled() {
        return config.adEnabled == 1;
    }

    public boolean isTTAdEnabled() {
        return config.ttAdEnabled == 1;
    }

    public boolean isThirdTabEnabled() {
        return config.thirdTabEnabled == 1;
    }

    public boolean isWithdrawEnabled() {
        return config.withdrawEnabled == 1;
    }

    public boolean isH5WithdrawEnabled() {
        return config.h5WithdrawEnabled == 1;
    }

    public String getWithdrawUrl() {
        return config.withdrawUrl;
    }

    public String getQrCodeUrl() {
        return config.qrCodeUrl;
    }

    public String getShareUrl() {
        return config.shareUrl;
    }

    /** "" until the server names a picture (the turntable keeps its own). */
    public String getTurntableImageUrl() {
        return config.turntableImageUrl == null ? "" : config.turntableImageUrl;
    }

    /**
     * Coins per yuan.
     */
    public int getExchangeRate() {
        return config.exchangeRate > 0 ? config.exchangeRate : DEFAULT_EXCHANGE_RATE;
    }

    public int getCoinRate() {
        return getExchangeRate();
    }

    public int getCashRate() {
        return getExchangeRate();
    }
}
