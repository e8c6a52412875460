/*
 * Finds theme package files on disk and builds Android Resources objects over them. Theme files
 * are listed from an internal and an external directory. Each file's package name is read by
 * running the platform's hidden PackageParser through reflection, and the package-to-path pairs go
 * into a shared map so later lookups skip parsing. getThemeResources uses that map to find the
 * file for a package, then wraps it in a reflectively built AssetManager and Resources. It caches
 * the last result and, separately, the result for defaultThemePackage. All state is static, so
 * every caller shares the same caches.
 */
package com.fc.clock.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class ThemeLoader2 {

	/**
	 * Resolved once at class load through the application context, so AppContext must be ready
	 * before this class is first used; each path ends with a separator so file names can be
	 * appended directly.
	 */
	public static final String userThemesDir = StorageUtils.getInternalDir(AppContext.getContext(),
			".themes", true) + File.separator;
	public static final String themesDir = StorageUtils.getExternalDir(AppContext.getContext(), "themes",
			true) + File.separator;

	public static final String themesXmlDir = StorageUtils.getExternalDir(AppContext.getContext(), "themesXml", true) + File.separator;

	/**
	 * Together with loadedThemePackage this is a one-entry cache of the most recently built theme
	 * Resources; both are set only after a successful build.
	 */
	private static Resources loadedResources;

	private static String loadedThemePackage;

	/**
	 * Held apart from the one-entry cache so the resources for defaultThemePackage survive when
	 * another theme is loaded later.
	 */
	private static Resources defaultLoadedResources;

	/**
	 * Maps package name to full file path. It is created lazily by getThemeResources or
	 * getPackageName and filled as files are parsed; scans that read or fill it lock on this
	 * object.
	 */
	private static ConcurrentHashMap<String, String> themePackageByPath;

	public static final String[] noThemeFiles = new String[]{};
	
	public static final int[] defaultIndexes = new int[]{1};
	
	public static String defaultThemePackage = "";
	
	public static int currentIndex = defaultIndexes[0];
	
	public static String getUserThemesDir() {
		return userThemesDir;
	}

	public static String getThemesDir() {
		return themesDir;
	}

	public static boolean hasThemeForPackage(String pkg) {
		return findThemeFileName(pkg) != null;
	}

	/**
	 * Returns the bare file name, not the full path, of the first listed file whose parsed package
	 * equals pkg, or null. Each name is tried in the user directory first and the external
	 * directory when absent there. A file that cannot be parsed yields getPackageName's fixed
	 * fallback string, so it matches only when pkg is that same string.
	 */
	public static String findThemeFileName(String pkg) {
		String[] list = listThemeFiles();
		if (list == null) {
			return null;
		}

		for (int i = 0; i < list.length; i++) {
			String fullName = ThemeLoader2.getUserThemesDir() + list[i];
			File file = new File(fullName);
			if (!file.exists()) {
				fullName = ThemeLoader2.getThemesDir() + list[i];
			}

			String p = ThemeLoader2.getPackageName(fullName);
			if (p != null && p.equals(pkg)) {
				return list[i];
			}
		}
		return null;
	}
	
	/**
	 * Lookup order is: the last-built cache, then the default-theme cache, then the path map, then
	 * a full scan. Any miss or failure ends in ctx.getResources().
	 */
	public static Resources getThemeResources(Context ctx, String packageName) {
		if (packageName == null || packageName.length() < 0) {
			return ctx.getResources();
		}

		if ((loadedThemePackage != null) && (packageName.equals(loadedThemePackage))
				&& (loadedResources != null)) {
			return loadedResources;
		}

		if (packageName.equals(defaultThemePackage) && defaultLoadedResources != null) {
			return defaultLoadedResources;
		}

		String path = null;

		String[] fileArray = ThemeLoader2.listThemeFiles();

		if (fileArray != null) {
			// On the first call the map is only created, so the map lookup is skipped and the scan
			// below runs; later calls try the map first.
			if (themePackageByPath == null) {
				themePackageByPath = new ConcurrentHashMap<String, String>();
			} else {
				path = themePackageByPath.get(packageName);
			}

			synchronized (themePackageByPath) {
				if (path == null) {
					// This scan checks the external directory before the user directory, the
					// reverse of findThemeFileName. Every parsed file is recorded, not just the
					// match, so files seen before the break stay cached for later calls.
					for (int i = 0; i < fileArray.length; i++) {
						String fullName = ThemeLoader2.getThemesDir() + fileArray[i];
						File f = new File(fullName);
						if (!f.exists()) {
							fullName = ThemeLoader2.getUserThemesDir() + fileArray[i];
						}

						String p = ThemeLoader2.getPackageName(fullName);
						if (p != null) {
							themePackageByPath.put(p, fullName);
						}

						if (p != null && p.equals(packageName)) {
							path = fullName;
							break;
						}

					}
				}

				if (path != null) {
					try {
						// Builds a fresh AssetManager, adds the theme file as its asset path, and
						// wraps it in Resources built with the context's current display metrics
						// and configuration, so theme values resolve for the current screen.
						Class<?>[] parameterTypes = new Class[] { String.class };
						Class<Resources> clazzRes = android.content.res.Resources.class;

						// load the AssetManager class
						Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");

						// building Asset Manager
						Object assetMag = assetMagCls.getConstructor().newInstance();

						Method addAssetPath = assetMagCls.getDeclaredMethod("addAssetPath",
								parameterTypes);

						// Execute addAssetPath method
						addAssetPath.invoke(assetMag, path);

						Resources resources = ctx.getResources();

						// The constructor is matched on the runtime classes of the three
						// arguments; if none matches, getConstructor throws and the catch ends in
						// the context's own resources.
						Constructor<Resources> resourcesConstructor = clazzRes.getConstructor(new Class[] {
								assetMag.getClass(), resources.getDisplayMetrics().getClass(),
								resources.getConfiguration().getClass() });

						// building Resource
						loadedResources = resourcesConstructor.newInstance(new Object[] { assetMag,
								resources.getDisplayMetrics(), resources.getConfiguration() });

						// Caches change only after the build succeeds, so a reflection failure
						// leaves the earlier cached values in place.
						if (packageName.equals(defaultThemePackage)) {
							defaultLoadedResources = loadedResources;
						}

						loadedThemePackage = packageName;

						return loadedResources;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return ctx.getResources();
	}

	/**
	 * The map is first searched in reverse, by path value across every entry. On a miss the file
	 * is parsed and the applicationInfo field is read from the parsed object. Any exception
	 * returns the fixed fallback package string instead of null.
	 */
	public static String getPackageName(String dexFilePathName) {
		if (dexFilePathName == null || dexFilePathName.length() < 0) {
			return "com.fc.clock";
		}

		if (themePackageByPath != null) {
			synchronized (themePackageByPath) {
				Set<Map.Entry<String, String>> set = themePackageByPath.entrySet();

				for (Map.Entry<String, String> entry : set) {
					String key = entry.getKey();
					String value = entry.getValue();

					if (value != null && value.equals(dexFilePathName)) {
						return key;
					}
				}
			}
		}

		try {
			Class<?> packageParserClz = Class.forName("android.content.pm.PackageParser");

			Object packageParser = null;
			Object pkg = null;

			// Below API 21 the parser takes the path in its constructor, and parsePackage needs
			// the file, the path, default display metrics and flags. From 21 on it takes only the
			// file and flags; flags are 0 in both branches.
			if (Build.VERSION.SDK_INT < 21) {
				Constructor<?> packageParserCons = packageParserClz
						.getConstructor(String.class);
				packageParser = packageParserCons.newInstance(dexFilePathName);

				DisplayMetrics dm = new DisplayMetrics();
				dm.setToDefaults();
				Method parsePackageMethod = packageParserClz.getDeclaredMethod("parsePackage",
						File.class, String.class, DisplayMetrics.class, int.class);

				pkg = parsePackageMethod.invoke(packageParser, new File(dexFilePathName),
						dexFilePathName, dm, 0);
			} else {
				Constructor<?> packageParserCons = packageParserClz.getConstructor();
				packageParser = packageParserCons.newInstance();

				Method parsePackageMethod = packageParserClz.getDeclaredMethod("parsePackage",
						File.class, int.class);

				pkg = parsePackageMethod.invoke(packageParser, new File(dexFilePathName), 0);

			}

			// If parsePackage returned null, this line throws and control lands in the catch,
			// which returns the fallback string.
			Field applicationField = pkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo applicationInfo = (ApplicationInfo) applicationField.get(pkg);

			// Caching package → path here lets the reverse lookup above answer the next call for
			// the same path without parsing.
			if (themePackageByPath == null) {
				themePackageByPath = new ConcurrentHashMap<String, String>();
			}
			if (applicationInfo.packageName != null) {
				themePackageByPath.put(applicationInfo.packageName, dexFilePathName);
			}

			return applicationInfo.packageName;

		} catch (Exception e) {
			e.printStackTrace();
			return "com.fc.clock";
		}
	}

	/**
	 * Returns names whose text after the last dot is exactly "ai", external-directory names first,
	 * or null rather than an empty array when nothing is found. A name with no dot is compared
	 * whole, because lastIndexOf gives -1 and substring(0) keeps everything. For example, "x.y.ai"
	 * is kept, "theme.aix" is dropped and "ai" is kept. A name present in both directories appears
	 * twice.
	 */
	public static String[] listThemeFiles() {
		File userThemeDir = new File(ThemeLoader2.getUserThemesDir());
		File themeDir = new File(ThemeLoader2.getThemesDir());

		FilenameFilter filter = new FilenameFilter() {

			private Pattern pattern = Pattern.compile("ai");

			public boolean accept(File dir, String name) {
				// getName drops any directory part of the listed name before the extension is
				// taken.
				File f = new File(name);
				String fileName = f.getName();
				String extension = fileName.substring((fileName.lastIndexOf(".") + 1));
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
			// With themeCount 2 and userCount 1, indexes 0 and 1 copy themeFiles and index 2 takes
			// userFiles[0].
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
		return list;
	}
}
