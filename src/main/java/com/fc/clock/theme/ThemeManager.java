/*
 * Keeps the theme catalogue and the active theme's configuration in a single lazily created
 * instance. The catalogue is a TreeMap keyed by package name. It is built from installed packages
 * that answer the theme intent action plus theme files found on disk, and loadThemes adds a
 * built-in "Normal" entry when it is missing. Switching or applying a theme loads its ThemeConfig,
 * saves its name in AppSettings and dispatches a change event. The current name is held both in a
 * field and in settings, and several methods re-read settings to keep the two aligned. The
 * constructor runs init, which reads the saved theme, falls back to "Normal", builds the catalogue
 * and loads the theme's resources.
 */
package com.fc.clock.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.ui.DialogActivity;
import com.fc.clock.utils.AppUtils;
import com.fc.clock.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ThemeManager {
	public static ThemeManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Configuration for the fixed built-in package, loaded on first request by
	 * getDefaultResources.
	 */
	private ThemeConfig defaultResources;
	/**
	 * Null until first built; queryThemes replaces it with a new map on each rebuild.
	 */
	private TreeMap<String, ThemeItem> themes;
	/**
	 * Null means no theme configuration is active, and getCurrentResources then hands out the
	 * defaults.
	 */
	private ThemeConfig currentResources;
	private Context appContext = AppContext.getContext();

	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily and once.
	 */
	private static class SingletonHolder {
		private static final ThemeManager INSTANCE = new ThemeManager();
	}

	private ThemeManager() {
		this.init();
	}

	/**
	 * True while a theme's resources are loaded; the built-in look has none.
	 */
	public boolean isReady() {
		return currentResources != null;
	}

	public boolean isSupported() {
		return true;
	}

	/**
	 * 初始化要启动的主题
	 */
	private void init() {
		// If the saved theme is unavailable, a successful switchTheme sets currentThemeName to
		// "Normal" and saves it, so the last step applies "Normal" instead. switchTheme builds the
		// catalogue itself, because it runs before getThemes below.
		currentThemeName = this.getCurrentThemeName();
		if (!isThemeAvailable(appContext, currentThemeName)) {
			switchTheme(appContext, "Normal");
		}

		getThemes(appContext);

		this.applySavedTheme(currentThemeName);
	}

	/**
	 * 应用保存的主题
	 */
	private boolean applySavedTheme(String themePackage) {
		return tryApplyTheme(themePackage);
	}

	private boolean tryApplyTheme(String themePackage) {
		// The name is saved only after resources load, so a failed load leaves the stored setting
		// unchanged.
		if (!isThemeAvailable(appContext, themePackage)) {
			return false;
		}
		boolean ret = this.loadThemeResources(themePackage);
		if (ret) {
			this.saveCurrentTheme(themePackage);
		}
		return ret;
	}

	public static boolean isThemeAvailable(Context c, String pkg) {
		// True for an installed package, the literal "Normal", or a theme file whose parsed
		// package matches. The last check lists the theme directories and may parse every file.
		return AppUtils.isPackageInstalled(c, pkg) || "Normal".equals(pkg)
				|| ThemeLoader2.hasThemeForPackage(pkg);
	}

	public static boolean isThemePackage(String pkg) {
		// Substring test against a fixed theme-package prefix, so the prefix may appear anywhere
		// in the name.
		return pkg != null && pkg.contains("com.pelteren.alarmclock.theme");
	}

	public String getCurrentThemeName() {
		return AppSettings.getInstance(appContext).getCurStyleName();
	}

	public void saveCurrentTheme(String themePackageName) {
		AppSettings.getInstance(appContext).setCurStyleName(themePackageName);
	}

	public boolean isLiteTheme() {
		return getCurrentThemeName().equals("Lite");
	}
	
	public TreeMap<String, ThemeItem> getThemes(Context c) {
		return loadThemes(c, false);
	}

	/**
	 * Steps through catalogue keys in TreeMap's sorted order and wraps after the last. With keys
	 * "Normal", "com.a", "com.b" and current "com.b" (index 2), the next is "Normal". An unknown
	 * current name leaves idx 0, so the second key is picked.
	 */
	public void switchToNextTheme(Activity act) {
		String currentTheme = this.getCurrentThemeName();
		TreeMap<String, ThemeItem> themes = this.getThemes(appContext);

		if (themes == null || themes.size() <= 1) {
			return;
		}

		ArrayList<String> names = new ArrayList<String>();
		for (String name : themes.keySet()) {
			names.add(name);
		}

		int idx = 0;
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(currentTheme)) {
				idx = i;
			}
		}

		String newThemeName = null;
		if (idx < names.size() - 1) {
			newThemeName = names.get(idx + 1);
		} else {
			newThemeName = names.get(0);
		}

		this.switchTheme(AppContext.getContext(), newThemeName);
	}

	/**
	 * 获取当前的样式
	 */
	public ThemeConfig getCurrentResources() {
		if (currentResources == null) {
			return this.getDefaultResources();
		}
		return this.currentResources;
	}

	public ThemeConfig getDefaultResources() {
		// A null result from loadTheme fails this check again, so loading is retried on every call
		// until it succeeds.
		if (defaultResources == null) {
			defaultResources = new ThemeLoader().loadTheme(appContext,
					"com.fc.clock");
		}
		return defaultResources;
	}

	/**
	 * A fresh item is made on each call from app resources rather than parsed. Its isNew true
	 * makes applyTheme load a ThemeConfig for it.
	 */
	private ThemeItem createDefaultTheme() {
		ThemeItem item = new ThemeItem();
		item.packageName = "Normal";
		item.icon = this.appContext.getResources().getDrawable(
				R.mipmap.ic_launcher);
		item.previewImage = "wallpaper_preview";
		item.themeName = this.appContext
				.getString(R.string.alarm_default_theme);
		item.source = 0;
		item.colorIndex = 0;
		item.previews.add("preview_default");
		item.isNew = true;
		item.description = "index_bg";
		item.author = "wallpaper_preview";
		return item;
	}

	/**
	 * Loads the package into the catalogue on demand. It rejects a package that is not in the
	 * catalogue, and one whose sizeIndex (minApplyVersion) exceeds the app's version code, for
	 * which it starts a dialog activity. Otherwise it saves the name in ThemePrefs and
	 * AppSettings, applies with useDefault true, and returns true.
	 */
	public boolean switchTheme(Context ctx, String pkg) {
		if (pkg == null || ctx == null) {
			return false;
		}

		// When the catalogue is not built yet, this on-demand load is skipped and the full build
		// below must find the package instead.
		if (!pkg.equals("Normal")
				&& themes != null && !themes.containsKey(pkg)) {
			this.loadAndCacheTheme(ctx, pkg, true);
		}
		
		if (themes == null) {
			themes = getThemes(ctx);
		}

		// Always true here, so every switch runs AppSettings.applyTheme and deletes the custom
		// wallpaper file.
		boolean isNew = true;

		ThemeItem item = themes.get(pkg);
		if (item == null) {
			return false;
		}

		// 更新计算版本比较
		if (item.sizeIndex > AppUtils.getVersionCode(ctx,
				"com.fc.clock")) {
			this.launchDialogActivity(ctx);
			return false;
		}

		if (this.currentThemeName == null) {
			this.currentThemeName = this.getCurrentThemeName();
		}
		if (!this.currentThemeName.equals(pkg)) {
			this.currentThemeName = pkg;
		}

		new ThemePrefs(ctx).saveCurrentTheme(this.currentThemeName);
		this.saveCurrentTheme(this.currentThemeName);

		this.applyTheme(ctx, item, isNew);

		return true;
	}

	/**
	 * item.isNew, set from the hasSkin tag, decides the outcome: true loads a fresh ThemeConfig,
	 * false clears currentResources back to the defaults. The event (arguments 6 and -1) is
	 * dispatched only when currentResources was replaced or cleared.
	 */
	private void applyTheme(Context ctx, ThemeItem item, boolean useDefault) {
		if (item == null) {
			return;
		}
		boolean notify = false;
		if (item.isNew) {
			this.currentResources = new ThemeLoader().loadTheme(ctx, item.packageName);
			notify = true;
		} else if (this.currentResources != null) {
			this.currentResources = null;
			notify = true;
		}

		if (useDefault) {
			AppSettings.getInstance(appContext).applyTheme(item);
			// delete the custom wallpaper
			FileUtils.deleteFile(FileUtils.customWallpaperDir + "locker_wallpaper");
		}

		if (notify) {
			ActionDispatcher.getInstance().dispatch(this, 6, -1);
		}
	}

	public void loadAndCacheTheme(Context context, String themePackage, boolean isUser) {
		if(themePackage == null){
			return;
		}
		
		if (themes == null) {
			themes = getThemes(context);
		}
		// The item is built first, and only a successful build replaces the entry. removeTheme
		// runs before the put and resets the saved theme to "Normal" when it equals themePackage.
		ThemeItem tItem = buildThemeInfo(themePackage, isUser);
		if (tItem != null) {
			removeTheme(context, themePackage);
			themes.put(themePackage, tItem);
		}
	}
	
	public void refreshTheme(String themePackage) {
	    if(themePackage == null){
            return;
        }
        
        // When no catalogue exists, the full build is done and the single-package refresh is
        // skipped.
        if (themes == null) {
            themes = getThemes(appContext);
            return;
        }
        ThemeItem tItem = buildThemeInfo(themePackage, true);
        if (tItem != null) {
            themes.put(themePackage, tItem);
            this.currentThemeName = getCurrentThemeName();
            if (this.currentThemeName.equals(themePackage)) {
                // Re-applied with useDefault false, so settings and the custom wallpaper are left
                // untouched on refresh.
                applyTheme(appContext, tItem, false);
            }
        }
    }
	
	public void removeTheme(Context c, String packageName) {
		// The fixed built-in package is never removed. An empty or missing catalogue also returns
		// early, before the current-theme reset below.
		if (packageName == null || themes == null || themes.size() <= 0
				|| packageName.equals("com.fc.clock")) {
			return;
		}
		this.currentThemeName = getCurrentThemeName();
		ThemeItem item = null;
		// Removing the active theme moves the saved theme to "Normal", broadcasts the change and
		// applies "Normal" before the entry is dropped.
		if (this.currentThemeName != null && this.currentThemeName.equals(packageName)) {
			this.currentThemeName = "Normal";
			this.saveCurrentTheme(this.currentThemeName);
			item = themes.get(this.currentThemeName);

			sendKillOtherBroadcast(c, this.currentThemeName);
		}
		if (item != null) {
			this.applyTheme(c, item, true);
		}

		if (themes.containsKey(packageName)) {
			// The removed item is released so its held data is freed, not just unlinked.
			themes.remove(packageName).release();
		}
	}

	public ThemeItem getThemeInfo(String themePackageName) {
		if (themePackageName == null) {
			return null;
		}
		ThemeItem item = null;
		if (themes != null) {
			if (themes.get(themePackageName) != null) {
				item = themes.get(themePackageName);
			}
		}

		// Items made here are returned but not added to the catalogue, so repeated calls for an
		// unlisted package parse again.
		if (item == null) {
			if (themePackageName.equals("Normal")) {
				item = createDefaultTheme();
			} else {
				item = buildThemeInfo(themePackageName, true);
			}
		}

		return item;
	}

	public ThemeItem buildThemeInfo(String pkg, boolean isUser) {
		// pkg must be non-null, since equals is called on it.
		if (pkg.equals("Normal")) {
			return createDefaultTheme();
		}

		ThemeParser parser = new ThemeParser();
		PackageManager pm = appContext.getPackageManager();
		ThemeItem item = parser.loadTheme(appContext, pkg);
		if (item == null) {
			return item;
		}
		// Loaded means "not installed", so items from theme files skip the version lookup below.
		item.setLoaded(!AppUtils.isPackageInstalled(appContext, pkg));
		item.source = 1;
		item.packageName = pkg;
		//version information
		fillVersionInfo(pm, item);
		
		return item;
	}
	
	private void fillVersionInfo(PackageManager pm, ThemeItem item) {
		// Installed themes get versionCode as text in title and versionName in iconUrl; a failed
		// lookup leaves both as parsed.
		if (item.isLoaded()) {
			return;
		}
		try {
			PackageInfo pi = pm.getPackageInfo(item.packageName, PackageManager.GET_INSTRUMENTATION);
			item.title = "" + pi.versionCode;
			item.iconUrl = pi.versionName;
		} catch (Exception e) {}
	}

	private void launchDialogActivity(Context ctx) {
		Intent dialogIntent = new Intent(ctx, DialogActivity.class);
		// Needed because ctx may be the application context, and starting an activity from a
		// non-activity context requires a new task.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(dialogIntent);
	}

	/**
	 * 加载主题资源
	 */
	private boolean loadThemeResources(String themePackageName) {
		if (themePackageName == null) {
			return false;
		}
		// The local named themes holds a single item; its packageName is the key passed to the
		// loader, which is the literal "Normal" for the built-in entry.
		ThemeItem themes = this.getThemeInfo(themePackageName);
		if (themes == null) {
			return false;
		}
		ThemeConfig config = new ThemeLoader().loadTheme(appContext, themes.packageName);
		if (config == null) {
			return false;
		}

		this.currentResources = config;
		return true;
	}

	/**
	 * 获取主题列表
	 */
	public synchronized TreeMap<String, ThemeItem> loadThemes(Context ctx,
			boolean include) {
		System.currentTimeMillis();
		if (ctx == null) {
			return null;
		}

		this.themes = getThemesCached(ctx, null, true, include);
		if (themes.get("Normal") == null) {
			ThemeItem item = createDefaultTheme();
			themes.put("Normal", item);
		}
		for (ThemeItem item : themes.values()) {
			if (item.packageName.equals(currentThemeName)) {
				item.current = true;
			} else {
				item.current = false;
			}
		}

		return themes;
	}

	/**
	 * Lists theme files the same way ThemeLoader2.listThemeFiles does, external directory first.
	 * It keeps only packages containing the fixed theme prefix, as placeholder items named
	 * "loading" and marked loaded. With includeNoCheck, packages already in the catalogue are
	 * skipped. Returns null when no files exist.
	 */
	public ConcurrentHashMap<String, ThemeItem> scanThemeFiles(boolean includeNoCheck) {
		File userThemeDir = new File(ThemeLoader2.userThemesDir);
		File themeDir = new File(ThemeLoader2.themesDir);

		FilenameFilter filter = new FilenameFilter() {
			private Pattern pattern = Pattern.compile("ai");

			@Override
			public boolean accept(File dir, String fileName) {
				File f = new File(fileName);
				String name = f.getName();
				String extension = name
						.substring((name.lastIndexOf(".") + 1));
				return pattern.matcher(extension).matches();
			}
		};

		String[] userFiles = null;
		String[] themeFiles = null;
		if (userThemeDir.exists()) {
			userFiles = userThemeDir.list(filter);
		}
		if (themeDir.exists()) {
			themeFiles = themeDir.list(filter);
		}
		int themeCount = themeFiles == null ? 0 : themeFiles.length;
		int userCount = userFiles == null ? 0 : userFiles.length;

		String[] list = null;
		int len = themeCount + userCount;
		if (len > 0) {
			list = new String[len];
			for (int i = 0; i < list.length; i++) {
				if (i < themeCount) {
					list[i] = themeFiles[i];
				} else {
					list[i] = userFiles[i - themeCount];
				}
			}
		} else {
			list = null;
		}

		buildThemeInfo(ThemeLoader2.defaultThemePackage, true);
		
		if (list != null) {
			ConcurrentHashMap<String, ThemeItem> tempMap = new ConcurrentHashMap<String, ThemeItem>();
			for (int i = 0; i < list.length; i++) {
				String pkg = null;
				String file = list[i];
				// The first themeCount names came from the external directory, so for them the
				// second lookup replaces the user-directory result.
				pkg = ThemeLoader2.getPackageName(ThemeLoader2.userThemesDir + file);
				if (i < themeCount) {
					pkg = ThemeLoader2.getPackageName(ThemeLoader2.themesDir + file);
				}

				if (pkg != null && pkg.contains("com.pelteren.alarmclock.theme")) {
					// 如果集合中不存在
					if(includeNoCheck && themes != null && themes.get(pkg) != null) {
						continue;
					}
					ThemeItem item = new ThemeItem();
					item.packageName = pkg;
					item.themeName = "loading";
					item.setLoaded(true);
					tempMap.put(pkg, item);
				}
			}
			return tempMap;
		}
		return null;
	}

	public TreeMap<String, ThemeItem> getThemesCached(Context ctx, ThemeCallback cb,
			boolean getIcon, boolean reload) {
		// Rebuilds when reload is set or nothing is cached; otherwise the existing map is returned
		// as is.
		if (themes == null || reload) {
			return queryThemes(ctx, false, cb, getIcon);
		} else {
			return this.themes;
		}
	}

	/**
	 * A rebuild releases and clears every old item and starts a new map. It adds each installed
	 * package answering the theme action whose config parses, then merges disk theme files not
	 * already present, forcing them loaded. The callback gets each installed theme and then the
	 * final map. On an exception the partly built map is returned.
	 */
	public TreeMap<String, ThemeItem> queryThemes(Context ctx,
			boolean getCached, ThemeCallback cb, boolean getIcon) {
		if (ctx == null) {
			return null;
		}

		if (getCached) {
			return this.themes;
		}

		try {
			if (this.themes != null) {
				for (ThemeItem item : this.themes.values()) {
					item.release();
				}
				this.themes.clear();
			}

			this.themes = new TreeMap<String, ThemeItem>();

			ThemeParser parser = new ThemeParser();
			PackageManager pm = ctx.getPackageManager();
			Intent intent = new Intent("com.fc.clock.theme.action");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			List<ResolveInfo> infos = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (infos != null && infos.size() > 0) {
				for (ResolveInfo info : infos) {
					ThemeItem item = new ThemeItem();
					item = parser.loadTheme(ctx, info.activityInfo.packageName);
					if (item == null) {
						continue;
					}
					if (getIcon) {
						item.icon = info.loadIcon(pm);
					}
					item.source = 1;
					item.packageName = info.activityInfo.packageName;
					// version information
					fillVersionInfo(pm, item);

					this.themes.put(item.packageName, item);
					if (cb != null) {
						cb.onThemeLoaded(item);
					}
				}
			}
			// Runs after the installed packages are added, so scanThemeFiles(true) skips any disk
			// file whose package is already installed.
			ConcurrentHashMap<String, ThemeItem> tempMap = scanThemeFiles(true);
			if (tempMap != null && !tempMap.isEmpty()) {
				for (String name : tempMap.keySet()) {
					if (themes.get(name) == null) {
						ThemeItem ti = buildThemeInfo(name, true);
						if (ti != null) {
							ti.setLoaded(true);
							themes.put(name, ti);
						}
					}
				}
			}

			if (cb != null) {
				cb.onThemesLoaded(themes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return this.themes;
		}
		return this.themes;
	}

	/**
	 * Copies the catalogue values in sorted key order into a new list.
	 */
	public List<ThemeItem> getThemeList() {
		if (themes.size() == 0) {
			return new ArrayList<ThemeItem>();
		}
		List<ThemeItem> items = new ArrayList<ThemeItem>(themes.size());
		for (String key : themes.keySet()) {
			items.add(themes.get(key));
		}
		return items;
	}
	
	/**
	 * Field initializers run in declaration order before the constructor body, so appContext is
	 * already set when this reads settings; init then reads the same setting again.
	 */
	public String currentThemeName = AppSettings.getInstance(appContext).getCurStyleName();
	
	/**
	 * The broadcast carries the given package, or an empty string for null, and the currently
	 * saved theme name.
	 */
	private void sendKillOtherBroadcast(Context mContext, String currentPackage) {
		String pkg = currentPackage == null ? "" : currentPackage;
		Intent intent = new Intent();
		intent.setAction("com.fc.clock.theme.killother.action");
		intent.putExtra("current_package", pkg);
		String curSkin = getCurrentThemeName();
		intent.putExtra("current_skin_package", curSkin);
		mContext.sendBroadcast(intent);
	}
	
}
