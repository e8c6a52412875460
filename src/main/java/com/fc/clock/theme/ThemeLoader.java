/*
 * Builds a ThemeConfig from a theme's XML description with a pull parser. loadTheme prefers a
 * cached file in ThemeLoader2.themesXmlDir and copies it from the package's theme.xml asset when
 * it is missing. Failing that, it uses the package's "theme" XML resource. It then creates the
 * config through createDetail and hands the parser to parseThemeConfig. That walker reads version
 * data from the Theme tag and passes HomeView to parseThemeChildren, which fills the ThemeStyle
 * from config.getConfig() and sends ClockView, AlarmScene, TimerView, CommonView and CalendarView
 * to their own readers. Every attribute reader must run while the parser sits on the matching
 * start tag, because attributes are read from the current event.
 */
package com.fc.clock.theme;

import android.content.Context;
import android.content.res.Resources;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.log.LogGate;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.utils.FileUtils;
import com.fc.clock.utils.ParseUtils;
import com.fc.clock.utils.ResourceUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no fields, so one instance can be reused for any number of loads.
 */
public class ThemeLoader {
	
	/**
	 * Factory hook for the config that loadTheme fills; a subclass may return its own ThemeConfig
	 * subtype, and a null result makes loadTheme return null without parsing.
	 */
	protected ThemeConfig createDetail(String packageName) {
		return new ThemeConfig(packageName);
	}
	
	/**
	 * Returns the parsed config, or null when no parser could be obtained; packageName must be
	 * non-null because equals is called on it directly.
	 */
	public ThemeConfig loadTheme(Context context, String packageName) {
		if ("theme" == null) {
			return null;
		}
		
		// "Normal" stands for the built-in theme, whose files live under the app's own package, so
		// "Normal" leads to the cache path themesXmlDir + "com.fc.clock.theme.xml".
		if (packageName.equals("Normal")) {
			packageName = "com.fc.clock";
		}
		
		System.currentTimeMillis();
		
		String xmlPath = ThemeLoader2.themesXmlDir + packageName + ".theme.xml";
		// On first load the "theme.xml" asset for that package is copied to the cache path, so
		// later loads read the file directly; if the copy fails, the check below fails and the
		// stream stays null.
		if (!FileUtils.fileExists(xmlPath)) {
			FileUtils.copyAssetToFile(context, packageName, "theme.xml", xmlPath);
		}
		
		InputStream is = null;
		// A failed open is only printed; is stays null and the resource lookup below is tried
		// instead.
		if (FileUtils.fileExists(xmlPath)) {
			try {
				is = new FileInputStream(xmlPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		XmlPullParser parser = null;
		
		// Without a cached file, look for the theme XML among the package's resources
		if (is == null && context != null) {
			Resources res = context.getResources();
			String define = "theme";
			// getIdentifier returns 0 when no xml resource named "theme" is found; getXml then
			// throws NotFoundException, which is swallowed so parser stays null.
			int resId = res.getIdentifier(define, "xml", packageName);
			
			try {
				parser = res.getXml(resId);
			} catch (Resources.NotFoundException e) {
			}	
		}
		
		// Reached with the file stream when one was opened, or with a null stream when neither
		// file nor resource worked; what ResourceUtils.parseXml returns then decides whether any
		// config is built.
		if (parser == null) {
			parser = ResourceUtils.parseXml(is);
		}
		
		ThemeConfig themeConfig = null;
		if (parser != null) {
			themeConfig = createDetail(packageName);
			
			if (themeConfig == null) {
				return themeConfig;
			}
			
			// Parsing must finish first so that fillViewFields runs on the fully parsed style.
			parseThemeConfig(parser, themeConfig);
			themeConfig.getConfig().fillViewFields();
		}
		
		// Closed only after parsing because the pull parser reads from the stream as
		// parseThemeConfig advances it.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return themeConfig;
	}

	/**
	 * Walks the events to END_DOCUMENT. A null parser or config is a no-op. An error of any kind
	 * is logged under "PanelParser" and ends the walk, leaving config with whatever was set before
	 * the failure.
	 */
	public void parseThemeConfig(XmlPullParser xpp, ThemeConfig config) {
		if (xpp == null) {
			return;
		}
		
		if (config == null) {
			return;
		}
		
		try {
			int type = xpp.getEventType();
			// Starts from the parser's current event, so a parser that has already advanced is
			// read from that point on.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					String tagName = xpp.getName();
					
			        if (tagName.equals("Theme")) {
			        	// An absent Version attribute leaves version null, since getAttributeValue
			        	// returns null for missing attributes.
			        	config.version = xpp.getAttributeValue(null, "Version");
			        	config.versionCode = ParseUtils.parseInt(xpp.getAttributeValue(null, "VersionCode"));
			        } else if (tagName.equals("HomeView")) {
			        	// parseThemeChildren consumes events up to HomeView's own end tag, so the
			        	// next() below resumes after the whole HomeView subtree and its children
			        	// are not seen again here.
			        	parseThemeChildren(xpp, config.getConfig());
			        } 
					
					break;

				default:
					break;
				}

				type = xpp.next();
			}
		} catch (XmlPullParserException e) {
			LogGate.warnWithThrowable("PanelParser", "", e);
		} catch (IOException e) {
			LogGate.warnWithThrowable("PanelParser", "", e);
		} catch (Exception e) {
			LogGate.warnWithThrowable("PanelParser", "", e);
		}
	}
	
	/**
	 * Copies the HomeView start tag's attributes into the style without moving the parser:
	 * drawable names via nullIfEmpty, colors via parseColor, alphas via parseFloat and Original
	 * via parseBoolean.
	 */
	private void parseThemeAttributes(XmlPullParser xpp, ThemeStyle config) {
		/* 主界面 */
		config.drawableBackground = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBackground"));
		config.drawableBackgroundLight = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBackgroundLight"));
		config.original = ParseUtils.parseBoolean(xpp.getAttributeValue(null,
		        "Original"));
		config.drawableMore = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableMore"));
		config.drawableAlarmOff = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAlarmOff"));
		config.drawableAlarmOn = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAlarmOn"));
		config.drawableSetting = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSetting"));
		config.drawableAutoRun = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAutoRun"));
		config.drawableListAutoRun = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableListAutoRun"));
		config.colorAutoRunBg = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorAutoRunBg"));
		config.colorNextAlarmText = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorNextAlarmText"));
		config.colorAlarmItemTitleText = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorAlarmItemTitleText"));
		config.colorAlarmItemDetailText = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorAlarmItemDetailText"));
		config.colorAlarmItemTimeText = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorAlarmItemTimeText"));
		config.colorAlarmItemDivider = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorAlarmItemDivider"));
		// 全局的tips标题选中时的文字颜色
		config.colorTitleSelect = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorTitleSelect"));
		// 全局的tips标题未选中时的文字透明度
		config.titleUnSelectAlpha = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "TitleUnSelectAlpha"));
		config.alarmItemUnSelectAlpha = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "AlarmItemUnSelectAlpha"));
		config.colorMoreText = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorMoreText"));
		config.colorRipple = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorRipple"));
		
		/* 添加日历 */
		config.drawableAddCalendar = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAddCalendar"));
		
		config.drawableAlarmItemNotify = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAlarmItemNotify"));
		
		/* 引导提示 */
		config.drawableTipMask = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableTipMask"));
		config.drawableAddAlarm = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAddAlarm"));
		config.drawableTimer = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableTimer"));
		config.drawableStopwatch = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableStopwatch"));
		config.drawableBesideClock = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBesideClock"));
		config.drawableAlarm = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAlarm"));
		config.drawableCalender = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCalender"));
		config.drawableScene = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableScene"));
		config.drawableCancel = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCancel"));
		config.drawableTipDate = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableTipDate"));
		config.drawableAdBox = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAdBox"));
		
		config.drawableMoreAdBox = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableMoreAdBox"));
		
		config.drawableWifi = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableWifi"));
	}
	
	/**
	 * Must be called on the ClockView start tag. Attributes are read first because they are only
	 * available while that tag is the current event. The subtree is then consumed up to the
	 * matching end tag, and the parser is left there for the caller's next().
	 */
	private void parseClockFace(XmlPullParser xpp, ThemeStyle.ClockStyle item) throws XmlPullParserException,
			IOException {
		parseClockFaceAttributes(xpp, item);

		// Read child tags until the end tag of the element we started on
		String rootName = xpp.getName();
		int type = xpp.next();
		// Depth is not tracked, so an inner element sharing the root's name would stop the loop at
		// its own end tag.
		while (XmlPullParser.END_DOCUMENT != type) {
			// getName is null for text events, but tagName is only dereferenced inside the
			// start-tag and end-tag branches.
			String tagName = xpp.getName();

			if (XmlPullParser.END_TAG == type) {
				if (tagName.equals(rootName)) {
					break;
				}
			} else if (XmlPullParser.START_TAG == type) {
				// Each Gear tag appends a new decoration, so gears keep document order; a repeated
				// Time, Week or Ampm tag replaces the earlier value.
				if (tagName.equals("Gear")) {
					item.gears.add(parseGear(xpp));
				} else if (tagName.equals("Time")) {
					item.time = parseTextSpec(xpp);
				} else if (tagName.equals("Week")) {
					item.week = parseTextSpec(xpp);
				} else if (tagName.equals("Ampm")) {
					item.ampm = parseTextSpec(xpp);
				}
			}

			type = xpp.next();
		}
	}

	/**
	 * Reads hand images and their X/Y coordinates, the Digital flag, digit, colon, weekday and
	 * am/pm images, and hand and circle colors from the current tag, without advancing the parser.
	 */
	private void parseClockFaceAttributes(XmlPullParser xpp, ThemeStyle.ClockStyle item)
			throws XmlPullParserException, IOException {
		item.drawableBackground = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBackground"));
		item.drawableBgCover = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBgCover"));
		item.drawableTopCover = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableTopCover"));
		item.drawableHour = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableHour"));
		item.drawableMinute = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableMinute"));
		item.drawableSecond = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSecond"));
		item.drawableSecondCircle = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSecondCircle"));
		item.drawableCenterPoint = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCenterPoint"));

		item.hourX = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "HourX"));
		item.hourY = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "HourY"));

		item.minuteX = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "MinuteX"));
		item.minuteY = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "MinuteY"));

		item.secondX = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "SecondX"));
		item.secondY = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "SecondY"));
		
		item.digital = ParseUtils.parseBoolean(xpp.getAttributeValue(null,
		        "Digital"));
		
		item.drawableNum0 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum0"));
		item.drawableNum1 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum1"));
		item.drawableNum2 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum2"));
		item.drawableNum3 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum3"));
		item.drawableNum4 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum4"));
		item.drawableNum5 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum5"));
		item.drawableNum6 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum6"));
		item.drawableNum7 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum7"));
		item.drawableNum8 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum8"));
		item.drawableNum9 = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableNum9"));
		item.drawableColon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableColon"));
		item.drawableSunday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSunday"));
		item.drawableMonday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableMonday"));
		item.drawableTuesday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableTuesday"));
		item.drawableWednesday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableWednesday"));
		item.drawableThursday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableThursday"));
		item.drawableFriday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableFriday"));
		item.drawableSaturday = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSaturday"));
		item.drawableAm = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAm"));
		item.drawablePm = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawablePm"));

		item.colorHour = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorHour"));
		item.colorMinute = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorMinute"));
		item.colorCircle = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorCircle"));
	}

	/**
	 * Builds one decoration from the current Gear tag and leaves the parser there; the Gear end
	 * tag is later passed over by parseClockFace's loop because its name differs from the root.
	 */
	private ThemeStyle.ThemeDecoration parseGear(XmlPullParser xpp) {
		ThemeStyle.ThemeDecoration gear = new ThemeStyle.ThemeDecoration();
		gear.positionX = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "PositionX"));
		gear.positionY = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "PositionY"));
		gear.speed = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "Speed"));
		gear.startAngle = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "StartAngle"));
		gear.endAngle = ParseUtils.parseFloat(xpp.getAttributeValue(null,
		        "EndAngle"));
		gear.drawableGear = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableGear"));
		gear.animType = ParseUtils.parseInt(xpp.getAttributeValue(null,
		        "AnimType"));

		return gear;
	}
	
	/**
	 * Shared by Time, Week and Ampm: reads one element's position, scale and color from the
	 * current tag.
	 */
	private ThemeStyle.ThemeTransform parseTextSpec(XmlPullParser xpp) {
		ThemeStyle.ThemeTransform textSpec = new ThemeStyle.ThemeTransform();
		textSpec.positionX = ParseUtils.parseFloat(xpp.getAttributeValue(null,
				"PositionX"));
		textSpec.positionY = ParseUtils.parseFloat(xpp.getAttributeValue(null,
				"PositionY"));
		textSpec.scale = ParseUtils.parseFloat(xpp.getAttributeValue(null,
				"Scale"));
		textSpec.color = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"Color"));
		return textSpec;
	}
	
	
	/**
	 * Uses the application context from AppContext rather than the context given to loadTheme.
	 * Each of the five colors passes white to parseColorOr as its fallback value.
	 */
	private void parseCalendarAttributes(XmlPullParser xpp, ThemeStyle.CalendarStyle calendar) {
		final Resources res = AppContext.getContext().getResources();
		calendar.drawableTodayBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"DrawableTodayBg"));
		calendar.colorNormal = ParseUtils.parseColorOr(xpp.getAttributeValue(null,
				"ColorNormal"), res.getColor(R.color.white));
		calendar.colorNormalSelected = ParseUtils.parseColorOr(xpp.getAttributeValue(null,
				"ColorNormalSelected"), res.getColor(R.color.white));
		calendar.colorHighlight = ParseUtils.parseColorOr(xpp.getAttributeValue(null,
				"ColorHighlight"), res.getColor(R.color.white));
		calendar.colorWeekDisable = ParseUtils.parseColorOr(xpp.getAttributeValue(null,
				"ColorWeekDisable"), res.getColor(R.color.white));
		calendar.colorDateDisable = ParseUtils.parseColorOr(xpp.getAttributeValue(null,
				"ColorDateDisable"), res.getColor(R.color.white));
	}
	
	/**
	 * Reads only the TimerView tag's attributes; any children of TimerView are then visited by
	 * parseThemeChildren's loop and skipped unless their names match one of its cases.
	 */
	private void parseTimerAttributes(XmlPullParser xpp, ThemeStyle.TimerStyle timer) {
		timer.drawablePause = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"DrawablePause"));
		timer.drawableStart = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"DrawableStart"));
		timer.drawableBtnBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"DrawableBtnBg"));
		timer.colorCircleBg = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorCircleBg"));
		timer.colorCircleProgressBg = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorCircleProgressBg"));
		timer.colorCircleDot = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorCircleDot"));
		timer.colorCircleTextNum = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorCircleTextNum"));
		timer.colorCircleTextNotation = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorCircleTextNotation"));
		timer.colorLapOrder = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorLapOrder"));
		timer.colorLapRecord = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorLapRecord"));
		timer.colorOpBtn = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorOpBtn"));
		
	}
	
	/**
	 * Fills the common style from the CommonView tag; ThemePreviewImages is kept as one string
	 * through nullIfEmpty and is not split here.
	 */
	private void parseToolbarAttributes(XmlPullParser xpp, ThemeStyle.CommonStyle toolbar) {
		toolbar.drawableAlarmAddToolBarBack = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"DrawableAlarmAddToolBarBack"));
		toolbar.themePreviewImages = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
				"ThemePreviewImages"));
		toolbar.colorAlarmAddSingleTitle = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorAlarmAddSingleTitle"));
		toolbar.colorAlarmEdit = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorAlarmEdit"));
		toolbar.colorToolbarTitle = ParseUtils.parseColor(xpp.getAttributeValue(null,
				"ColorToolbarTitle"));
	}
	
	/**
	 * Must be called on the HomeView start tag. Attributes go into item first, then each known
	 * child tag is sent to the reader for its style object. Only ClockView consumes its own
	 * subtree; the other readers leave the parser on their start tag.
	 */
	private void parseThemeChildren(XmlPullParser xpp, ThemeStyle item) throws XmlPullParserException,
	        IOException {
		parseThemeAttributes(xpp, item);

		// Read child tags until the end tag of the element we started on
		String rootName = xpp.getName();
		int type = xpp.next();
		// Stops at the first end tag named like the root, or at END_DOCUMENT if the document ends
		// before that tag.
		while (XmlPullParser.END_DOCUMENT != type) {
			String tagName = xpp.getName();

			if (XmlPullParser.END_TAG == type) {
				if (tagName.equals(rootName)) {
					break;
				}
			} else if (XmlPullParser.START_TAG == type) {
				// The sub-style objects on item are written in place, so clockStyle, sceneStyle,
				// timerStyle, commonStyle and calendarStyle must already exist.
				if (tagName.equals("ClockView")) {
					parseClockFace(xpp, item.clockStyle);
				} else if (tagName.equals("AlarmScene")) {
					parseSceneAttributes(xpp, item.sceneStyle);
				} else if (tagName.equals("TimerView")) {
					parseTimerAttributes(xpp, item.timerStyle);
				} else if (tagName.equals("CommonView")) {
					parseToolbarAttributes(xpp, item.commonStyle);
				} else if (tagName.equals("CalendarView")) {
					parseCalendarAttributes(xpp, item.calendarStyle);
				}
			}

			type = xpp.next();
		}
	}
	
	
	/**
	 * Each of the eleven scene kinds gets a background, an icon and a small icon image name;
	 * DrawableMask and ColorRipple are read once for the whole AlarmScene tag.
	 */
	private void parseSceneAttributes(XmlPullParser xpp, ThemeStyle.SceneStyle item)
	        throws XmlPullParserException, IOException {
		// 纪念日
		item.drawableAnniversaryBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAnniversaryBg"));
		item.drawableAnniversaryIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAnniversaryIcon"));
		item.drawableAnniversaryIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableAnniversaryIconSmall"));

		// 生日
		item.drawableBirthdayBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBirthdayBg"));
		item.drawableBirthdayIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBirthdayIcon"));
		item.drawableBirthdayIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableBirthdayIconSmall"));

		// 日历
		item.drawableCalendarBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCalendarBg"));
		item.drawableCalendarIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCalendarIcon"));
		item.drawableCalendarIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCalendarIconSmall"));

		// 自定义
		item.drawableCustomBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCustomBg"));
		item.drawableCustomIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCustomIcon"));
		item.drawableCustomIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableCustomIconSmall"));

		// 喝水
		item.drawableDrinkBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableDrinkBg"));
		item.drawableDrinkIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableDrinkIcon"));
		item.drawableDrinkIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableDrinkIconSmall"));

		// 护眼
		item.drawableEyeBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableEyeBg"));
		item.drawableEyeIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableEyeIcon"));
		item.drawableEyeIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableEyeIconSmall"));

		// 节日
		item.drawableHolidayBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableHolidayBg"));
		item.drawableHolidayIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableHolidayIcon"));
		item.drawableHolidayIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableHolidayIconSmall"));

		// 跑步
		item.drawableRunBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableRunBg"));
		item.drawableRunIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableRunIcon"));
		item.drawableRunIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableRunIconSmall"));

		// 久坐
		item.drawableSedentaryBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSedentaryBg"));
		item.drawableSedentaryIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSedentaryIcon"));
		item.drawableSedentaryIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSedentaryIconSmall"));

		// 睡眠
		item.drawableSleepBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSleepBg"));
		item.drawableSleepIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSleepIcon"));
		item.drawableSleepIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableSleepIconSmall"));

		// 起床
		item.drawableWakeupBg = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableWakeupBg"));
		item.drawableWakeupIcon = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableWakeupIcon"));
		item.drawableWakeupIconSmall = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableWakeupIconSmall"));

		item.drawableMask = ParseUtils.nullIfEmpty(xpp.getAttributeValue(null,
		        "DrawableMask"));
		item.colorRipple = ParseUtils.parseColor(xpp.getAttributeValue(null,
		        "ColorRipple"));
	}
}
