/*
 * Decides whether the device ROM has a vendor page for letting the app start on its own, and opens
 * that page. RomDetector identifies the ROM, and openAutoStartSettings tries the same ROM checks
 * as isAutoStartSupported in the same order, calling one opener for the first match. Each opener
 * launches a new-task Intent by action or by explicit component and reports false when the launch
 * throws; some first fall back to a second component. Grant state is held by
 * PermissionStatusChecker and PermissionStateHelper: needsAutoStartSetting reads it and markGuided
 * writes the guided mark.
 */
package com.fc.clock.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fc.clock.component.AppContext;
import com.fc.clock.utils.rom.RomDetector;
import com.imusic.ringshow.accessibilitysuper.permissionfix.PermissionStatusChecker;
import com.imusic.ringshow.accessibilitysuper.util.PermissionStateHelper;

/**
 * 各手机开机自启动工具类
 */
public class AutoStartUtils {

	/**
	 * 当前rom是否支持自启动设置页面
	 */
	public static boolean isAutoStartSupported() {
		// The last ROM check also requires API 24 (N) or higher; any ROM not listed returns false.
		return RomDetector.isMiui() || RomDetector.isLetv() || RomDetector.isHuawei()
				|| RomDetector.isVivo() || RomDetector.isMeizu() || RomDetector.isOppo()
				|| RomDetector.isCoolpad() || (RomDetector.isSamsung() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
	}

	/**
	 * Whether the auto-start row still asks to be set: the ROM has such a page and the permission
	 * list's state (PermissionStatusChecker) does not report it granted.
	 */
	public static boolean needsAutoStartSetting() {
		// Short-circuits, so on an unsupported ROM the grant state is never read.
		return isAutoStartSupported() && !PermissionStatusChecker.isAutoStartGranted();
	}

	/**
	 * The user has been taken to the auto-start page; the permission list's state keeps it.
	 */
	public static void markGuided() {
		// Uses the application context from AppContext, so no caller context is needed.
		PermissionStateHelper.getInstance(AppContext.get()).markGuided(PermissionStateHelper.AUTO_START);
	}

    /**
     * 打开各rom自启动设置页面
     */
    public static void openAutoStartSettings(Context context) {
        // The chain stops at the first matching ROM and drops the opener's boolean result, so the
        // caller gets no success signal; the outer catch also covers exceptions thrown by the ROM
        // checks themselves.
        try {
            if (RomDetector.isMiui()) {
                openMiuiAutoStart(context);
            } else if(RomDetector.isLetv()) {
                openLetvStartup(context);
            } else if (RomDetector.isHuawei()) {
                openHuaweiStartup(context);
            } else if(RomDetector.isVivo()){
                openVivoStartup(context);
            } else if (RomDetector.isMeizu()) {
                openMeizuStartup(context);
            } else if (RomDetector.isOppo()) {
                openOppoStartup(context);
            } else if (RomDetector.isCoolpad()) {
                openCoolpadStartup(context);
            } else if (RomDetector.isSamsung()) {
            	// Unlike isAutoStartSupported, this branch has no API-level check, so it also runs
            	// below N.
            	openSamsungBattery(context);
			}
        } catch (Exception e) {/*do nothing*/}
    }

    /**
     * 小米miui的"应用开机自动运行"管理
     */
    public static boolean openMiuiAutoStart(Context context) {
        try {
            Intent intent= new Intent();
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("miui.intent.action.OP_AUTO_START");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 华为“启动管理”界面
     */
    public static boolean openHuaweiStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            // Reached when the action has no handler and startActivity throws
            // ActivityNotFoundException; an explicit component is tried instead.
            try {
                Intent intentHuawei = new Intent();
                intentHuawei.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentHuawei.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                context.startActivity(intentHuawei);
                return true;
            } catch (Exception e2) {    //仍未找到对应的Activity
                return false;
            }
        }
    }

    /**
     * 魅族手机的自启动管理页面
     */
    public static boolean openMeizuStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // unflattenFromString expands a class name that starts with a dot by prefixing the
            // package name.
            ComponentName cn = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * oppo手机自启动"应用启动管理"页面
     */
    public static boolean openOppoStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            try{ //部分oppo内自启动管理包名如下
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = ComponentName.unflattenFromString
                        ("com.coloros.safecenter/.startupapp.StartupAppListActivity");
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }catch (Exception e2) {
                return false;
            }
        }
    }


    /**
     * vivo手机自启动"手机管家"界面
     */
    public static boolean openVivoStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = ComponentName.unflattenFromString
                    ("com.iqoo.secure/.safeguard.PurviewTabActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Fallback to a second component in the same package when the first page cannot be
            // started.
            try {
                Intent intent1 = new Intent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                context.startActivity(intent1);
                return true;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * 酷派开启"关联自启"界面
     */
    public static boolean openCoolpadStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity"));
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * 乐视手机开启"允许自启动和后台"界面
     */
    public static boolean openLetvStartup(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.letv.android.permissionautoboot");
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

	/**
	 * 三星手机开启"电池优化"界面
	 */
	public static boolean openSamsungBattery(Context context) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opens a battery page rather than an auto-start page; this is the opener used for the
			// last ROM branch.
			intent.setAction("com.samsung.android.sm.ACTION_BATTERY");

			context.startActivity(intent);
			return true;
		} catch (Exception e1) {
			return false;
		}
	}
}
