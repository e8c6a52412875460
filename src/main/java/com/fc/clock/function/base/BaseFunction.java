/*
 * Base for each feature entry: a type id, title and detail string resources, entrance display info
 * (an icon or Lottie data) and whether the feature is free. hasUsed and markHasUsed keep a
 * per-type flag in the "face" shared preferences, keyed by the type number. That flag outlives the
 * object and is shared by all instances of the same type. needCover is the inverse of isFreeFunc.
 * The class is Serializable so the function, and the info objects it holds, can be passed to
 * activities.
 */
package com.fc.clock.function.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.ft.lib_common.utils.SharedPrefsHelper;

import java.io.Serializable;

public abstract class BaseFunction implements Serializable {

    private FirstEntranceResInfo firstEntranceResInfo;
    private EntranceResInfo entranceResInfo;

    /**
     * Type ids passed by subclasses. They also form the preference-key suffix, so each must stay
     * unique; 6 is not defined.
     */
    public static final int FUNCTION_NULL = -1;
    public static final int FUNCTION_OLD = 1;
    public static final int FUNCTION_DAILY_FACE = 2;
    public static final int FUNCTION_BABY = 3;
    public static final int FUNCTION_ETHNICITY = 4;
    public static final int FUNCTION_BEAUTY_CONTEST = 5;
    public static final int FUNCTION_EXOTIC = 7;
    public static final int FUNCTION_LOVE = 8;
    public static final int FUNCTION_DAILY_HOROSCOPE = 9;
    public static final int FUNCTION_HOROSCOPE_MATCHING = 10;

    public static final int FUNCTION_CRYSTAL_BALL = 11;
    public static final int FUNCTION_SUBSCRIBE = 12;

    public static final int FUNCTION_GENDER_SWITCH = 13;
    public static final int FUNCTION_REJUVENATION = 14;
    public static final int FUNCTION_PALMISTRY = 15;

    @StringRes
    protected int titleResId;
    @StringRes
    protected int detailResId;

    /**
     * Set once by the constructor; getType and both used-flag methods read it.
     */
    protected int functionType;

    public BaseFunction(int functionType) {
        this.functionType = functionType;
    }

    public FirstEntranceResInfo getFirstEntranceResInfo() {
        return firstEntranceResInfo;
    }

    public void setFirstEntranceResInfo(FirstEntranceResInfo firstEntranceResInfo) {
        this.firstEntranceResInfo = firstEntranceResInfo;
    }

    public EntranceResInfo getEntranceResInfo() {
        return entranceResInfo;
    }

    public void setEntranceResInfo(EntranceResInfo entranceResInfo) {
        this.entranceResInfo = entranceResInfo;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setDetailResId(int detailResId) {
        this.detailResId = detailResId;
    }


    public int getType() {
        return functionType;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDetailResId() {
        return detailResId;
    }

    public abstract boolean isFreeFunc();

    public boolean hasUsed() {
        // For example FUNCTION_BABY (3) reads key "key_func_used_3". The result is false until
        // markHasUsed writes true.
        return SharedPrefsHelper.getInstance("face").getBoolean("key_func_used_" + functionType, false);
    }

    public void markHasUsed() {
        SharedPrefsHelper.getInstance("face").putBoolean("key_func_used_" + functionType, true);
    }

    public boolean needCover() {
        // Paid features need a cover; for example, BabyFunction's isFreeFunc returns false, so
        // this returns true.
        return !isFreeFunc();
    }


    /**
     * Returns null by default; the paid subclasses override it with their own rewarded ad id.
     */
    public String getRewardedAdId() {
        return null;
    }

    /**
     * Home-entry display info: a drawable icon, or Lottie JSON and image folder when isUseLottie
     * is set. As a non-static inner class it holds a reference to its enclosing BaseFunction, so
     * serializing it also serializes that function.
     */
    public class EntranceResInfo implements Serializable {
        @DrawableRes
        int iconResId;
        /**
         * Public, but also read and written through isUseLottie() and setUseLottie().
         */
        public boolean isUseLottie; // 默认不使用Lottie
        String lottieJson; // 入口处的lottieJson
        String lottieImageFolder; // lottie图片的文件路径

        public int getIconResId() {
            return iconResId;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public String getLottieJson() {
            return lottieJson;
        }

        public void setLottieJson(String lottieJson) {
            this.lottieJson = lottieJson;
        }

        public String getLottieImageFolder() {
            return lottieImageFolder;
        }

        public void setLottieImageFolder(String lottieImageFolder) {
            this.lottieImageFolder = lottieImageFolder;
        }

        public boolean isUseLottie() {
            return isUseLottie;
        }

        public void setUseLottie(boolean useLottie) {
            isUseLottie = useLottie;
        }
    }

    /**
     * Display info for the first-entrance slot: a background drawable plus Lottie JSON and image
     * folder. As an inner class it is tied to its enclosing function in the same way as
     * EntranceResInfo.
     */
    public class FirstEntranceResInfo implements Serializable {
        @DrawableRes
        int bgResId;
        String lottieJson; // 入口处的lottieJson
        String lottieImageFolder; // lottie图片的文件路径

        public int getBgResId() {
            return bgResId;
        }

        public void setBgResId(int bgResId) {
            this.bgResId = bgResId;
        }

        public String getLottieJson() {
            return lottieJson;
        }

        public void setLottieJson(String lottieJson) {
            this.lottieJson = lottieJson;
        }

        public String getLottieImageFolder() {
            return lottieImageFolder;
        }

        public void setLottieImageFolder(String lottieImageFolder) {
            this.lottieImageFolder = lottieImageFolder;
        }


    }
}
