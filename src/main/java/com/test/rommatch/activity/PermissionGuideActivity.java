/*
 * Shows a small guide screen with the app's name, its icon and a one-line instruction telling the
 * user which switch to turn on in a system settings page. Callers use the static showTip. It maps
 * a permission type to its instruction, starts this activity in a new task with that text in the
 * "tips" extra, and posts an event carrying the type. onCreate first fills in a default
 * instruction built from the app label, then replaces it with the extra when one is present.
 * onClick closes the screen.
 */
package com.test.rommatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.test.rommatch.R;
import com.test.rommatch.entity.AutoPermission;

public class PermissionGuideActivity extends AppCompatActivity {
    /**
     * Kept as a field because onCreate writes a default text into it and applyIntentTips may later
     * replace that text.
     */
    private TextView tipsView;

    /**
     * Only the types listed below show their tip (this screen, over the settings page) and post
     * an event. Any other type leaves the tip empty and returns without either.
     */
    public static void showTip( int byPermission, Context context){
        String tips = "";
        switch (byPermission){
            case AutoPermission.FLOAT:
                tips = "点击【在其他应用的上层显示或悬浮窗】，打开开关";
                break;
            case AutoPermission.AUTO_START:
                tips = "点击【自动启动】，打开开关";
                break;
            case AutoPermission.ACCESS_NOTIFY:
                // This is the only tip built at run time: the current app name from the AppUtils
                // library goes in front of the fixed text.
                tips = String.format("%s，打开开关允许读取通知", com.blankj.utilcode.util.AppUtils.getAppName());
                break;
            case AutoPermission.MODIFY_SYSTEM:
                tips = "点击【修改系统设置】，打开开关";
                break;
            case AutoPermission.BACKGROUND_JUMP:
                tips = "点击【后台弹出界面】，打开开关";
                break;
            case AutoPermission.LOCKSCREEN_SHOW:
                tips = "点击【锁屏显示】，打开开关";
                break;
        }
        if (TextUtils.isEmpty(tips)){
            return;
        }
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtra("tips", tips);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Starting an
        // activity from a non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Posted with code -1 and the permission type, only after the start request has been made.
        EventBus.post(new EventMessage(-1,byPermission));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        // Both lookups use this app's own package name, so they return null only when the
        // PackageManager call throws.
        String appName = getAppName(this, getPackageName());
        Drawable appIcon = getAppIcon(this, getPackageName());
        tipsView = (TextView) findViewById(R.id.tips_tv1);
        TextView textView2 = (TextView) findViewById(R.id.tips_tv2);
        TextView appNameTextView = (TextView) findViewById(R.id.app_name_tv);
        ImageView appIconImageView = (ImageView) findViewById(R.id.app_icon_iv);
        // This default text names the app and stays when the intent has no tips. textView2 is
        // hidden so that only this line shows.
        tipsView.setText("进入【更多已下载的服务】-【" + appName + "】，开启服务");
        textView2.setVisibility(View.GONE);
        appNameTextView.setText(appName);
        appIconImageView.setImageDrawable(appIcon);
        // Must run after tipsView is assigned above, because applyIntentTips writes into it.
        applyIntentTips(getIntent());
    }

    /**
     * Keeps the default text when the intent is null or its "tips" extra is null or empty.
     */
    private void applyIntentTips(Intent intent){
        if (intent == null){
            return;
        }
        String tips = intent.getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)){
            tipsView.setText(tips);
        }
    }

    public void onClick(View view) {
        finish();
    }

    /**
     * Returns the icon loaded from the package's ApplicationInfo. Null input, or any exception
     * (which is printed and swallowed), gives null.
     */
    private Drawable getAppIcon(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            return icon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the PackageManager label cast to String. Null input gives null. Any exception,
     * including the cast failing on a label that is not a String, is printed and also gives null.
     */
    private String getAppName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return (String) pm.getApplicationLabel(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
