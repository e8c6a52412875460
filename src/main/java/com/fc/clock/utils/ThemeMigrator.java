/*
 * Copies the bundled themes into the themes directory one second after scheduling, on a ThreadPool
 * worker, and tracks progress with flags in AppPreferences. On the first run it copies three raw
 * theme files; only if all three succeed does it set "copyTheme", reload themes and record the
 * version code. After an upgrade from a version below 18, it either replaces the theme directory
 * with fresh copies or, when the new version is still below 18, makes sure the rosegold theme is
 * present. It then reloads and reapplies the current theme, and "lastVersionCode" is updated after
 * any upgrade so the work does not repeat.
 */
package com.fc.clock.utils;

import com.fc.clock.R;
import com.fc.clock.app.AppApplication;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.theme.ThemeLoader2;
import com.fc.clock.theme.ThemeManager;

public class ThemeMigrator {
    // copy theme
    public static void scheduleThemeCopy() {
        // Boot copy default theme
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // "copyTheme" stays false after a failed copy, so the whole first-run copy is
                // tried again on the next start.
                if(!AppPreferences.getInstance().getBoolean("copyTheme", false)){
                    //copy theme
                    if (FileUtils.copyRawResource(R.raw.luxury, ThemeLoader2.getThemesDir() + "luxury.ai")
                            && FileUtils.copyRawResource(R.raw.digital, ThemeLoader2.getThemesDir() + "digital.ai")
                            && FileUtils.copyRawResource(R.raw.rosegold, ThemeLoader2.getThemesDir() + "rosegold.ai")) {
                        // The copies run in order and stop at the first failure because of &&, so
                        // this flag is set only when all three files were written.
                        AppPreferences.getInstance().putBoolean("copyTheme", true);
                        //reload theme
                        ThemeManager.getInstance().reloadThemes(AppContext.getContext(), true);
                        // lastVersionCode is set here only after a successful first copy, so a
                        // fresh install does not enter the upgrade branch for its own version.
                        AppPreferences.getInstance().putInt("lastVersionCode", AppApplication.getVersionCode());
                    }
                } else if(AppApplication.getVersionCode()>AppPreferences.getInstance().getInt("lastVersionCode", 1)){
                    // The stored previous version defaults to 1; e.g. an upgrade from 17 to 20
                    // passes this check and the next one, then clears and recopies the themes
                    // once, guarded by "copyTheme4V18".
                    if(AppPreferences.getInstance().getInt("lastVersionCode", 1)<18) {
                        if(AppApplication.getVersionCode()>=18) {//18 and later
                            if (!AppPreferences.getInstance().getBoolean("copyTheme4V18", false)) {
                                //clear old themes
                                FileUtils.deleteDirectory(ThemeLoader2.themesXmlDir);
                                //copy all themes
                                if (FileUtils.copyRawResource(R.raw.luxury, ThemeLoader2.getThemesDir() + "luxury.ai")
                                        && FileUtils.copyRawResource(R.raw.digital, ThemeLoader2.getThemesDir() + "digital.ai")
                                        && FileUtils.copyRawResource(R.raw.rosegold, ThemeLoader2.getThemesDir() + "rosegold.ai")) {
                                    AppPreferences.getInstance().putBoolean("copyTheme4V18", true);
                                }
                            }
                        } else {//only update from old versions
                            // Rosegold is copied when its file is missing, or when it exists but
                            // "copyThemeRoseGold" was never set; once that flag is set the file is
                            // left alone.
                            if(!FileUtils.fileExists(ThemeLoader2.getThemesDir() + "rosegold.ai")){
                                if (FileUtils.copyRawResource(R.raw.rosegold, ThemeLoader2.getThemesDir() + "rosegold.ai")) {
                                    AppPreferences.getInstance().putBoolean("copyThemeRoseGold", true);
                                }
                            }else if(!AppPreferences.getInstance().getBoolean("copyThemeRoseGold", false)
                                    && FileUtils.copyRawResource(R.raw.rosegold, ThemeLoader2.getThemesDir() + "rosegold.ai")){
                                AppPreferences.getInstance().putBoolean("copyThemeRoseGold", true);
                            }
                        }

                        // Themes are reloaded after any upgrade from below 18, even if a copy
                        // failed, and the current theme is then reapplied on a separate worker.
                        ThemeManager.getInstance().reloadThemes(AppContext.getContext(), true);

                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().applyTheme(AppContext.getContext(), ThemeManager.getInstance().getCurrentTheme());
                            }
                        });
                    }

                    // Recorded whether or not the copies succeeded, so the upgrade branch runs
                    // only once per version change.
                    AppPreferences.getInstance().putInt("lastVersionCode", AppApplication.getVersionCode());
                }
            }
        }, 1000);
    }
}
