/*
 * Configures transparent or translucent system bars on a Window and measures the status and
 * navigation bars, choosing a path by API level. On API 17 and 18 transparency uses a vendor View
 * constant found by reflection, picked by the system shared-library names, and the found value and
 * the check result are cached in static fields. Heights come from framework dimension resources,
 * with dp-based fallbacks when a lookup fails or gives an out-of-range value. Immersive setup and
 * the status-bar height both depend on AppSettings.isThemeReady and apply only while it returns
 * false.
 */
package com.fc.clock.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.utils.rom.RomDetector;

import java.lang.reflect.Field;

/**
 * 系统栏相关工具类
 */
public class SystemBarUtils {

    public static boolean needsLegacyTransparency;
    /**
     * Set once needsLegacyTransparency has computed its result; these public statics are not
     * synchronized.
     */
    public static boolean flagsChecked = false;
    /**
     * Stays -1 until getStatusBarHeight runs; each call recomputes it, and if the reflection
     * lookup fails the previous value goes into the range checks.
     */
    private static int statusBarHeight = -1;
    public static final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Null until a flag is found; a failed lookup leaves it null, so the library search repeats on
     * every call.
     */
    private static Integer transparentFlagValue;
    private static int navBarHeight;

    /**
     * API 17-18 且系统提供透明 flag 时，需使用旧方式设置透明系统栏
     */
    public static boolean needsLegacyTransparency() {
        if (!flagsChecked) {
            // True only on API 17 and 18 with a vendor flag present; API 19 gives false because
            // isKitKat is true.
            needsLegacyTransparency = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    !isKitKat && SystemBarUtils.hasTransparentFlag();
            flagsChecked = true;
        }
        return needsLegacyTransparency;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final void setSystemUiTransparent(Window window, boolean paramBoolean) {
        boolean customSysUi = needsLegacyTransparency();
        // Does nothing outside the legacy case, so callers can call it on any device.
        if (!customSysUi) {
            return;
        }
        if (window == null || window.getDecorView() == null) {
            return;
        }
        if (paramBoolean) {
            Integer i = getTransparentFlagValue();
            if (i != null) {
                window.getDecorView().setSystemUiVisibility(i);
            }
        } else {
            // Passing 0 clears every system UI flag on the decor view, not only the transparency
            // one.
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * check transparent flag.
     */
    public static final boolean hasTransparentFlag() {
        Integer i = getTransparentFlagValue();

        boolean result = i != null;

        return result;
    }

    public static final Integer getTransparentFlagValue() {
        if (transparentFlagValue != null)
            return transparentFlagValue;

        // 根据系统共享库判断厂商定制的透明 flag 名称
        String[] libraryNames = AppContext.getContext().getPackageManager().getSystemSharedLibraryNames();
        String str = null;
        // A later match overwrites an earlier one, so the last matching library name decides the
        // constant.
        for (String libraryName : libraryNames) {
            if ("touchwiz".equals(libraryName)) {
                str = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
            } else if (libraryName.startsWith("com.sonyericsson.navigationbar")) {
                str = "SYSTEM_UI_FLAG_TRANSPARENT";
            } else if (libraryName.startsWith("com.htc.")) {
                // HTC 无对应 flag
            }
        }

        if (str != null ) {
            try {
                // getField finds public fields only, and the constant is read with a null target
                // as a static field.
                Field localField = View.class.getField(str);
                if (localField != null) {
                    Class localClass = localField.getType();
                    // Only a primitive int field is accepted; any other type leaves the value
                    // null.
                    if (localClass == Integer.TYPE) {
                        transparentFlagValue = Integer.valueOf(localField.getInt(null));
                    }
                }
            } catch (Exception ex) {
            }
        }
        return transparentFlagValue;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Window paramWindow, boolean paramBoolean) {
        if (paramBoolean) {
            paramWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        paramWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 按当前设置获取状态栏高度
     */
    public static int getStatusBarHeightIfVisible() {
        // The height is reported only while the theme is not ready; otherwise 0.
        return getStatusBarHeight(!AppSettings.getInstance(AppContext.getContext()).isThemeReady());
    }

    /**
     * 获取状态栏高度
     * @param result flag to get the status bar height
     * @return 状态栏高度，result 为 false 时返回 0
     */
    public static int getStatusBarHeight(boolean result){
        if (!result) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Object obj = null;
            Field field = null;
            try {
                // Reads the resource id of the framework's internal status_bar_height dimension by
                // reflection, then resolves it in pixels below.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (null != field && null != obj) {
                try {
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(x);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // Tablets with a bar taller than 25 dp get 0; elsewhere a height of 0 or less, or over
            // 50 dp, becomes 25 dp, for example (int)(3.0 × 25 + 0.5) = 75 px at density 3.0. When
            // getDensityScale returns -1, dpToPx is used instead.
            boolean isTablet = ScreenUtils.isTablet(AppContext.getContext());
            if (isTablet && statusBarHeight > DisplayUtils.dpToPx(AppContext.getContext(), 25.0f)) {
                statusBarHeight = 0;
            } else if (statusBarHeight <= 0 || statusBarHeight > DisplayUtils.dpToPx(AppContext.getContext(), 50.0f)) {
                float densityScale = DisplayUtils.getDensityScale();
                statusBarHeight = densityScale == -1.0f ?
                        DisplayUtils.dpToPx(AppContext.getContext(), 25.0f) :
                        (int)(densityScale * 25.0f + 0.5f);
            }
            return statusBarHeight;
        }
        // Below API 17 the height is always 0.
        return 0;
    }

    /**
     * 按当前设置对窗口进行沉浸式状态栏设置
     */
    public static void applyImmersiveStatusBar(Window window) {
        // Applies only while the theme is not ready.
        setImmersiveStatusBar(window, !AppSettings.getInstance(AppContext.getContext()).isThemeReady());
    }

    /**
     * 把状态栏背景色设置为透明，内容与状态栏高度相同，类似于全屏，
     * 对于更低版本，使用其他方式
     */
    public static void setImmersiveStatusBar(Window window, boolean use) {
        if (!use) {
            return;
        }

        // API 21 and up: the window lays out without limits and draws the bar backgrounds itself;
        // no bar colour is set here.
        if (Build.VERSION.SDK_INT >= 21) {
            // 布局不受系统栏限制
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // 取消导航栏半透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20: translucent status plus layout-fullscreen flags let content extend
            // under the status bar, and FLAG_FULLSCREEN is then cleared so the bar stays shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setTranslucentStatus(window, true);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            clearFullscreenFlag(window);
        } else if (Build.VERSION.SDK_INT < 19 && Build.VERSION.SDK_INT >= 17) {
            // API 17 and 18 rely on the vendor transparent flag, which setSystemUiTransparent
            // applies only when it was found; API 16 and lower get no change.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setSystemUiTransparent(window, true);
            clearFullscreenFlag(window);
        }
    }


    private static void clearFullscreenFlag(Window window) {
        // Removes only FLAG_FULLSCREEN from the current attributes and writes them back so the
        // window updates.
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }


    /**
     * 通过比较屏幕实际尺寸与内容显示尺寸，判断是否含有虚拟键（导航栏）
     * */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display disp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Below API 17 the real metrics are never read, so the device sizes stay 0, both
        // differences come out negative and the method returns false.
        if (Build.VERSION.SDK_INT >= 17) { //JELLY_BEAN_MR1 add获取手机的实际尺寸方法
            disp.getRealMetrics(outMetrics);
        }
        int deviceHeight = outMetrics.heightPixels;//获取手机高度（包括状态栏、底部虚拟导航栏）
        int deviceWidth = outMetrics.widthPixels;//获取手机宽度（包括虚拟导航栏）
        disp.getMetrics(outMetrics);//获取内容显示的高和宽（不包括状态栏和底部虚拟导航栏）
        int contentHeight = outMetrics.heightPixels;
        // A width gap catches a bar at the side and a height gap one at the bottom; real height
        // 2340 against content height 2214 returns true.
        if( deviceWidth - outMetrics.widthPixels > 0 ){
            return true;
        }
        if (deviceHeight - contentHeight > 0 ) {
            return true;
        }
        return false;
    }


    /**
     * 获取导航栏的高度
     * @return int
     */
    public static int getNavigationBarHeight(Activity activity){
        int height;
        // Reads the framework navigation_bar_height dimension only on API 21 and up and only when
        // a bar is detected; otherwise the height starts at 0.
        if (hasNavigationBar(activity) && Build.VERSION.SDK_INT >= 21) {
            Resources res = AppContext.getContext().getResources();
            height = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height",
                    "dimen", "android"));
        } else {
            height = 0;
        }

        // 获取不到时使用固定设定值
        if (height == 0 && RomDetector.isLegacyRom(AppContext.getContext())) {
            // Devices for which RomDetector.isLegacyRom is true get a fixed 36 dp when no height
            // was found.
            height = DisplayUtils.dpToPx(AppContext.getContext(), 36.0f);
        }

        navBarHeight = height;
        return height;
    }


}
