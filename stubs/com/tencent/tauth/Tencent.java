// Stands in for Tencent QQ SDK's Tencent entry point (com.tencent.tauth, not served here), a
// sign-in service that cannot be had here: a plain stand-in. login answers on the main thread
// with an open id for this device and app id (SHA-256 of ANDROID_ID, or of a random id kept in
// the app's preferences when there is none) and a fresh access token, so the program's own login
// goes on with them; the session then counts as logged in until the token expires.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public class Tencent {
    /** Lifetime of a QQ access token, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private static Tencent instance;

    private final String appId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private String openId;
    private String accessToken;
    private long expiresAtElapsed;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !TextUtils.equals(instance.appId, appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return accessToken != null && SystemClock.elapsedRealtime() < expiresAtElapsed;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    private void answer(final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] token = new byte[16];
                random.nextBytes(token);
                openId = deviceOpenId();
                accessToken = hex(token).toUpperCase();
                expiresAtElapsed = SystemClock.elapsedRealtime() + EXPIRES_IN * 1000;
                if (listener == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", String.valueOf(EXPIRES_IN));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    private String deviceOpenId() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences prefs = context.getSharedPreferences("tencent_tauth_device", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(("qq:" + appId + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            return hex(hash).substring(0, 32).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
