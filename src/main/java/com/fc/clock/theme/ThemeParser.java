/*
 * Reads a theme package's config.xml into a ThemeItem. loadTheme first opens the file as an asset
 * of that package and falls back to it as an xml resource of the package. It passes whichever
 * parser it gets to parseThemeConfig, then closes the parser and stream.
 */
package com.fc.clock.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.fc.clock.utils.ParseUtils;
import com.fc.clock.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeParser {
	public ThemeItem loadTheme(Context appCtx, String packageName) {
		String path = "config.xml";
		if (path == null) {
			return null;
		}

		XmlPullParser parser = null;
		// When the asset cannot be opened, "config" (the name before ".xml") is looked up as an
		// xml resource in the installed package. If the package is not found, resId stays 0
		// against this app's resources, getXml throws NotFoundException and the parser stays null.
		InputStream is = ResourceUtils.openAssetFromPackage(appCtx, packageName, path);

		// 配置文件安装在系统里面
		if (is == null && appCtx != null && path != null) {
			Resources themeRes = null;
			int resId = 0;
			int dot = path.indexOf(".xml");
			if (dot > 0) {
				String name = path.substring(0, dot);
				try {
					PackageManager pm = appCtx.getPackageManager();
					themeRes = pm.getResourcesForApplication(packageName);
					resId = themeRes.getIdentifier(name, "xml", packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					Resources res = themeRes != null ? themeRes : appCtx.getResources();
					parser = res.getXml(resId);
				} catch (Resources.NotFoundException e) {
				}
			} else {
				return null;
			}
		}

		// Without a resource parser, the asset stream opened above is parsed instead.
		if (parser == null) {
			parser = ResourceUtils.parseXml(is);
		}

		ThemeItem config = null;
		if (parser != null) {
			config = this.parseThemeConfig(parser, packageName);
			if (parser instanceof XmlResourceParser) {
				((XmlResourceParser) parser).close();
			}
		}

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		return config;
	}

	/**
	 * Walks start tags only and copies each known tag's text into a ThemeItem field, for example
	 * minApplyVersion into sizeIndex, hasSkin into isNew and classDexName into detailUrl. Unknown
	 * tags are ignored. "previews" is only a container whose previewItem children are appended.
	 * Any exception, such as a NumberFormatException from a non-numeric type or minApplyVersion,
	 * returns null and drops the theme. For example, <minApplyVersion>12</minApplyVersion> gives
	 * sizeIndex 12, which switchTheme compares with the app's version code.
	 */
	public ThemeItem parseThemeConfig(XmlPullParser config, String packageName) {
		ThemeItem ti = new ThemeItem();
		if (config == null) {
			return null;
		}
		try {
			int eventType = config.getEventType();
			for (; eventType != XmlPullParser.END_DOCUMENT; eventType = config.next()) {
				if (eventType != XmlPullParser.START_TAG) {
					continue;
				}

				String name = config.getName();
				if (name.equals("themeName")) {
					String temp = config.nextText();
					ti.themeName = temp;
				} else if (name.equals("mainViewPath")) {
					ti.previewUrl = config.nextText();
				} else if (name.equals("classDexName")) {
					ti.detailUrl = config.nextText();
				} else if (name.equals("themeInfo")) {
					ti.summary = config.nextText();
				} else if (name.equals("previews")) {
				} else if (name.equals("previewItem")) {
					String temp = config.nextText();
					ti.previews.add(temp);
				} else if (name.equals("settingActivity")) {
					ti.downloadUrl = config.nextText();
				} else if (name.equals("type")) {
					String temp = config.nextText();
					if (temp != null) {
						ti.downloadState = Integer.valueOf(temp);
					}
				} else if (name.equals("hasSkin")) {
					ti.isNew = Boolean.valueOf(config.nextText());
				} else if (name.equals("minApplyVersion")) {
					ti.sizeIndex = Integer.valueOf(config.nextText());
				} else if (name.equals("needPaid")) {
					// The attribute is read before nextText, because nextText moves the parser
					// past the start tag and attributes are readable only while positioned on it.
					ti.isApplied = ParseUtils.parseBoolean(config.getAttributeValue(null, "freeForPrime"));
					ti.isDefaultTheme = ParseUtils.parseBoolean(config.nextText());
				} else if (name.equals("wallpaperPreview")) {
					ti.author = ParseUtils.nullIfEmpty(config.nextText());
				} else if (name.equals("wallpaper")) {
					ti.description = ParseUtils.nullIfEmpty(config.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		return ti;
	}
}
