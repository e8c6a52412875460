/*
 * Decides whether to prompt the user for an app update and starts the update when asked.
 * checkUpdate rebuilds an UpdateInfo from stored preference values and drops it unless a version
 * above 1 is set and the update is either forced or still has prompts left. It then compares that
 * version with the installed version code and shows the prompt through UpdatePrompter. Each prompt
 * lowers the stored prompt count by one, and startUpdate sets it to zero, so an unforced update is
 * skipped once the count reaches zero. startUpdate opens the given URL, or else the Play store
 * app, or else the Play store web page.
 */
package com.fc.clock.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.log.LogHelper;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class UpdateManager {
    /**
     * Set by checkUpdate once the stored data passes the first check, and kept even if the version
     * then turns out not to be newer.
     */
    private UpdateInfo info = null; // The update information. 更新提示信息
    private final int ACTION_UNAVAILABLE = 0; // Unavailable prompt.
    private final int ACTION_AVAILABLE = 1; // Available prompt.
    private final int ACTION_NONE = 2; // do nothing.
    private final int ACTION_NO_NETWORK = 3; // No Network Connection.
    private Activity activity; //Activity used for getting version of the package.
    private UpdatePrompter prompter; //Update prompter

    /**
     * The constructor function
     *
     * @param activity the activity need to be update.
     */
    public UpdateManager(Activity activity) {
        this.activity = activity;
        prompter = new UpdatePrompter(this.activity);
    }

    /**
     * Whether update prompt window displays currently.
     *
     * @return True or false.
     */
    public boolean isPromptShowing(){
        return prompter != null && prompter.isShowing();
    }

    /**
     * Whole process update check.
     *
     * @return True or false.
     */
    public boolean checkUpdate() {
        int action;
        UpdateInfo updateInfo = buildUpdateInfo();
        // Fails unless the version is above 1 and the update is either forced or has a frequency
        // above zero. The double negative reduces to "unforced with frequency at or below zero",
        // so unforced with frequency 0 returns false, while forced with frequency 0 goes on.
        if (updateInfo == null || updateInfo.version <= 1 ||
                (!updateInfo.isForcibly() && !(!updateInfo.isForcibly() && updateInfo.frequency > 0))) {
            return false;
        }

        info = updateInfo;
        int localVersion = getVersionCode();
        // getVersionCode gives -1 on failure, and then any stored version above 1 counts as newer.
        if (!info.isNewerThan(localVersion)) {
            return false;
        }

        action = ACTION_AVAILABLE;

        // 分发更新动作 //Dispatch update action
        dispatchAction(action);

        return true;
    }

    private UpdateInfo buildUpdateInfo() {
        // Stored as a boolean but turned into the text "true" or "false", the only values
        // getBoolean recognizes.
        boolean isForceUpdate = AppPreferences.getInstance().getBoolean(
                "IS_FORCE_UPDATE", false);
        UpdateInfo updateInfo = new UpdateInfo.UpdateInfoBuilder()
                .put("packagename", AppPreferences.getInstance().getString("UPDATE_PKGNAME"))
                .put("content", AppPreferences.getInstance().getString("UPDATE_CONTENT"))
                .put("title", AppPreferences.getInstance().getString("UPDATE_TITLE"))
                .put("url", AppPreferences.getInstance().getString("UPDATE_URL"))
                .put("forcibly", isForceUpdate ? "true" : "false")
                .put("frequency", AppPreferences.getInstance().getString("UPDATE_FREQUENCY"))
                .put("msgid", AppPreferences.getInstance().getString("LAST_UPDATE_INFO_ID"))
                .put("confirm", AppPreferences.getInstance().getString("UPDATE_CONFIRM"))
                .put("cancel", AppPreferences.getInstance().getString("UPDATE_CANCEL"))
                .build();
        // No "version" entry is put, so build() sets version to its default of 0; the stored
        // UPDATE_VERSION is assigned here afterwards and takes its place.
        updateInfo.version = AppPreferences.getInstance().getInt("UPDATE_VERSION");
        return updateInfo;
    }

    /**
     * Start update by browser according to the URL in the update information,
     * or through Google Play when no URL is given. <br/>
     * 根据更新信息中的Url跳转浏览器进行更新
     */
    public static void startUpdate(UpdateManager.UpdateInfo info, Context context) {
        if (info == null) {
            return;
        }
        // Zeroing the stored count makes later unforced updates fail checkUpdate's frequency test.
        AppPreferences.getInstance().putString("UPDATE_FREQUENCY", String.valueOf(0));
        String url = info.getString("url", "");
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String packageName = info.getString("packagename", "");
            if (TextUtils.isEmpty(packageName)) {
                packageName = AppContext.getPackageName();
            }

            try {
                // Without the Play store app installed this returns null and the next line throws;
                // the catch below then falls back to the Play web page, as it also does when
                // starting the activity fails.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception e) {
                LogHelper.verbose("UpdateUtil", "Google Play client is not found!");
                try {
                    Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    context.startActivity(webViewIntent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Get the version code of the local product according to the package name.
     *
     * @return The version code.
     */
    private int getVersionCode() {
        int versionCode;
        if (activity == null) {
            return -1;
        }
        PackageManager manager = activity.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
        versionCode = info.versionCode;
        return versionCode;
    }

    /**
     * Dispatch update action.
     *
     * @param action Update action
     */
    private void dispatchAction(int action) {
        switch (action) {
            case ACTION_AVAILABLE:
                // Stores this update's message id through AppSettings before the prompt appears.
                AppSettings.getInstance(AppContext.getContext()).setLastUpdateInfoId(info.getMsgId());
                // Counts down the remaining prompts: a stored frequency of 3 is saved here as 2. A
                // missing or unparsable value is read as 1 and saved as 0, so that update is
                // offered only once unless it is forced.
                AppPreferences.getInstance().putString("UPDATE_FREQUENCY", String.valueOf(info.frequency - 1));
                prompter.showUpdate(info.getTitle(), info.getContent(), info);
                break;
            case ACTION_UNAVAILABLE:
                prompter.showUnavailable();
                break;
            case ACTION_NO_NETWORK:
                prompter.showNoNetwork();
                break;
            default:
                break;
        }
    }

    public boolean isForcedUpdate() {
        return info != null && info.isForcibly();
    }

    /**
     * The software update information encapsulation class.<br/>
     * 软件更新信息封装类。
     *
     */
    public static class UpdateInfo {
        /**
         * Raw text values by key, as given to the builder; values may be null or empty.
         */
        private Map<String, String> values;

        /**
         * version, msgId and frequency are parsed once in build(), so later puts do not change
         * them.
         */
        private int version;
        private String msgId;
        private int frequency;

        /**
         * A missing key gives the default, but a present key with a null or empty value gives an
         * empty string, not the default; other values are trimmed, so " 5 " becomes "5".
         */
        public String getString(String key, String defaultValue) {
            if (!values.containsKey(key)) {
                return defaultValue;
            }
            if (!TextUtils.isEmpty(values.get(key))) {
                return values.get(key).trim();
            }
            return "";
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            if (values.containsKey(key)) {
                String json = values.get(key);
                // Only the exact texts "true" and "false" count; "TRUE" or "1" fall back to the
                // default.
                if (TextUtils.equals(json, "true")) {
                    return true;
                } else if (TextUtils.equals(json, "false")) {
                    return false;
                }
            }
            return defaultValue;
        }

        public int getInt(String key, int defaultValue) {
            int result;
            if (values.containsKey(key)) {
                String json = values.get(key);
                try {
                    // A null or non-numeric value makes parseInt throw NumberFormatException, so
                    // it also yields the default: "abc" with a default of 1 gives 1.
                    result = Integer.parseInt(json);
                } catch (NumberFormatException e) {
                    result = defaultValue;
                }
                return result;
            } else {
                return defaultValue;
            }
        }

        public String getTitle() {
            return getString("title", "");
        }

        public String getContent() {
            return getString("content", "");
        }

        public boolean isForcibly() {
            return getBoolean("forcibly", false);
        }

        public String getMsgId(){return msgId;}

        public boolean isNewerThan(int localVersion){
            // Only a strictly greater version is newer: a stored 42 against an installed 42 is not
            // newer.
            return localVersion < version;
        }

        public static class UpdateInfoBuilder {
            UpdateInfo info;

            public UpdateInfoBuilder() {
                info = new UpdateInfo();
                info.values = new HashMap<>();
            }

            public UpdateInfoBuilder put(String key, String value) {
                info.values.put(key, value);
                return this;
            }

            public UpdateInfo build() {
                info.version = info.getInt("version", 0);
                info.msgId = info.getString("msgid","");
                // Frequency defaults to 1, so one prompt is allowed when no usable count is
                // stored.
                info.frequency = info.getInt("frequency",1);
                return info;
            }
        }
    }

}
