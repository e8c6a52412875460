/*
 * Collects the permission entries that apply to the current ROM and reports which of them are
 * granted. A static initializer builds the entry list once, when the class loads.
 * getPermissionStatus checks the same ROM conditions, so its map has one key per built entry.
 * openSettings hands the prebuilt list to PermissionLauncher. A second static block fills a table
 * of runtime permission groups. A nested activity requests runtime permissions named in its intent
 * and reports the combined outcome to a static callback.
 */
package com.test.rommatch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.base.util.RomUtil;
import com.blankj.utilcode.util.Utils;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionStatusChecker;
import com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionLauncher;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    /**
     * The static block below replaces this value with the result of buildPermissionList. The
     * getter returns this same object, so changes a caller makes are seen by later callers.
     */
    private static ArrayList<AutoPermission> allPermissions = new ArrayList<>();

    static  {
        // Runs when the class loads, before the group block below, because static initializers run
        // in the order they appear.
        allPermissions = buildPermissionList();
    }

    /**
     * Maps a runtime permission group name to its member permission names.
     */
    private static Map<String, List<String>> permissionGroups = new HashMap<>();
    private static List<String> permissionNames = new ArrayList<>();
    private static PermissionCallback callback;

    static {
        List<String> permissionName = new ArrayList<>();
        permissionName.add("android.permission.READ_EXTERNAL_STORAGE");
        permissionName.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionGroups.put("android.permission-group.STORAGE", permissionName);


        permissionName = new ArrayList<>();
        permissionName.add("android.permission.READ_CALL_LOG");
        permissionName.add("android.permission.WRITE_CALL_LOG");
        permissionName.add("android.permission.READ_PHONE_STATE");
        permissionName.add("android.permission.CALL_PHONE");
        permissionName.add("android.permission.PROCESS_OUTGOING_CALLS");
        if (Build.VERSION.SDK_INT >= 26) {//8.0
            permissionName.add("android.permission.READ_PHONE_NUMBERS");
            permissionName.add("android.permission.ANSWER_PHONE_CALLS");
        }
        permissionGroups.put("android.permission-group.PHONE", permissionName);


        permissionName = new ArrayList<>();
        permissionName.add("android.permission.GET_ACCOUNTS");
        permissionName.add("android.permission.READ_CONTACTS");
        permissionName.add("android.permission.WRITE_CONTACTS");
        permissionGroups.put("android.permission-group.CONTACTS", permissionName);

    }

    /**
     * Always starts with FLOAT. AUTO_START is added only on MIUI, Vivo, Oppo, EMUI or Meizu, and
     * LOCKSCREEN_SHOW and BACKGROUND_JUMP only on MIUI or Vivo. For example, a MIUI device gets
     * four entries, an Oppo device two, and any other ROM one.
     */
    public static ArrayList<AutoPermission> buildPermissionList() {
        ArrayList<AutoPermission> permissionList = new ArrayList<>();

        AutoPermission permission;
        permission = new AutoPermission(AutoPermission.FLOAT);
        permission.setTitle("(悬浮窗) 红包领取提示");
        // The flags field carries the row's icon resource id.
        permission.setFlags(R.mipmap.ic_permission_list_float);
        permissionList.add(permission);

        if (RomUtil.isMiui() || RomUtil.isVivo() || RomUtil.isOppo() || RomUtil.isEmui() || RomUtil.isMeizu()) {
            permission = new AutoPermission(AutoPermission.AUTO_START);
            permission.setTitle("(自启动) 闹钟正常响铃提醒");
            permission.setFlags(R.mipmap.ic_permission_list_launch);
            permissionList.add(permission);
        }

        if (RomUtil.isMiui() || RomUtil.isVivo()) {
            permission = new AutoPermission(AutoPermission.LOCKSCREEN_SHOW);
            permission.setTitle("(锁屏显示) 红包锁屏提醒");
            permission.setFlags(R.mipmap.ic_lockscreen);
            permissionList.add(permission);

            permission = new AutoPermission(AutoPermission.BACKGROUND_JUMP);
            permission.setTitle("(后台弹出) 后台自动抢红包");
            permission.setFlags(R.mipmap.ic_permission_list_background_jump);
            permissionList.add(permission);
        }

        return permissionList;
    }

    public static ArrayList<AutoPermission> getAllPermissions() {
        return allPermissions;
    }

    public static void openSettings(Context context) {
        PermissionLauncher.getInstance().launch(context, allPermissions);
    }

    /**
     * 获取授权信息
     * @return key: AutoPermission 类型, value: 是否已授权
     */
    public static Map<Integer, Boolean> getPermissionStatus(Context context) {
        // A new map is built on every call, with keys added under the same ROM conditions as in
        // buildPermissionList.
        Map<Integer, Boolean> permissionStatus = new HashMap<>();

        boolean permission;
        // 悬浮窗权限
        permission = PermissionStatusChecker.isFloatWindowGranted(context);

        permissionStatus.put(AutoPermission.FLOAT, permission);

        if (RomUtil.isMiui()
                || RomUtil.isVivo()
                || RomUtil.isOppo()
                || RomUtil.isEmui()
                || RomUtil.isMeizu()) {
            // 自动启动
            permission = PermissionStatusChecker.isAutoStartGranted();
            permissionStatus.put(AutoPermission.AUTO_START, permission);
        }

        if (RomUtil.isMiui()
                || RomUtil.isVivo()) {
            //锁屏显示权限（红包提醒）
            PermissionStateHelper.getInstance(context).update(context);
            permission = PermissionStatusChecker.isLockScreenShowGranted(context);
            permissionStatus.put(AutoPermission.LOCKSCREEN_SHOW, permission);

            // 后台弹出权限
            permission = PermissionStatusChecker.isBackgroundJumpGranted();
            permissionStatus.put(AutoPermission.BACKGROUND_JUMP, permission);
        }

        return permissionStatus;

    }

    /**
     * Uses the application context from Utils. Returns false at the first entry that is not
     * granted. FLOAT is always present, so the map is never empty. Example: on MIUI, with the
     * float window granted but auto start denied, the result is false.
     */
    public static boolean isAllGranted() {
        Map<Integer, Boolean> permissionStatus = getPermissionStatus(Utils.getApp());
        for (Map.Entry<Integer, Boolean> entry : permissionStatus.entrySet()) {
            if (!entry.getValue()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only one callback is held, in the static callback field, which PermissionActivity reads when
     * results arrive.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }



    public static class PermissionActivity extends AppCompatActivity {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // Added before super.onCreate; FLAG_NOT_TOUCHABLE makes this activity's window ignore
            // touches.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            // With no intent there is nothing to request, so the activity closes at once.
            if (intent == null) {
                finish();
                return;
            }

            // Requests the names in the "permissions" extra with request code 0.
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra("permissions"), 0);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The outcome counts as granted only if every result is PERMISSION_GRANTED. For
            // example, two grants and one denial report onDenied.
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // With no callback set, the outcome is dropped, but the activity still finishes.
            if (callback != null) {
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
            finish();
        }


    }
}
