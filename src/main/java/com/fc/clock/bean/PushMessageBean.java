/*
 * Describes an in-app action triggered by a push message as a PushMessageType plus a positional
 * argument array. The static factories fix the argument order for each type; for example newAlarm
 * stores title, icon, AlarmType, time and hasMillions in that order. Code reading getArgs must
 * index by that order. The constructor clones the array, but getArgs hands out the stored array
 * itself.
 */
package com.fc.clock.bean;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;

import java.util.Calendar;

public class PushMessageBean {
	private PushMessageType type = null;
	private Object[] args = null;

	/**
	 * Called with no extra arguments, the varargs parameter is an empty array, so args is only
	 * null when a caller passes an explicit null array.
	 */
	public PushMessageBean(PushMessageType type, Object... args) {
		this.type = type;
		if (args == null) {
			this.args = null;
		} else {
			this.args = args.clone();
		}
	}

	public PushMessageType getType() {
		return type;
	}

	public Object[] getArgs() {
		return args;
	}

	public static PushMessageBean openMainActivity() {
		return new PushMessageBean(PushMessageType.OPEN_APP_MAIN_ACTIVITY);
	}

	public static PushMessageBean openAddFragment() {
		return new PushMessageBean(PushMessageType.OPEN_ADD_FRAGMENT);
	}

	public static PushMessageBean openStopWatch() {
		return new PushMessageBean(PushMessageType.OPEN_STOP_WATCH);
	}

	public static PushMessageBean openTimer() {
		return new PushMessageBean(PushMessageType.OPEN_TIMER);
	}

	/**
	 * The third argument is an AlarmType despite its name; args hold title, icon and type.
	 */
	public static PushMessageBean newReminder(String showTitle, String showIcon, AlarmType descr) {
		return new PushMessageBean(PushMessageType.OPEN_REMINDER_ACTIVITY, showTitle, showIcon,
				descr);
	}

	/**
	 * 跳到闹钟编辑fragment中
	 */
	public static PushMessageBean newAlarmEdit(String showTitle, String showIcon,
			AlarmType alarmType, long showtime, int hasMillions) {
		return new PushMessageBean(PushMessageType.OPEN_ALARM_EDIT_FRAGMENT, showTitle, showIcon,
				alarmType, showtime, hasMillions);
	}

	public static PushMessageBean newAlarm(String showTitle, String showIcon, AlarmType alarmType,
			long showtime, int hasMillions) {
		return new PushMessageBean(PushMessageType.CREATE_NEW_ALARM, showTitle, showIcon,
				alarmType, showtime, hasMillions);
	}

	public static PushMessageBean newUrl(String url, int type) {
		// The int type is autoboxed, so args[1] is an Integer.
		return new PushMessageBean(PushMessageType.OPEN_URL, url, type);
	}

	public static PushMessageBean newIntent(String intentAction, String packageName) {
		return new PushMessageBean(PushMessageType.SEND_INTENT, intentAction, packageName);
	}

	public static PushMessageBean openDeskClock() {
		return new PushMessageBean(PushMessageType.OPEN_DESK_CLOCK);
	}

	public static PushMessageBean openCalendarFragment() {
		return new PushMessageBean(PushMessageType.OPEN_CALENDAR_FRAGMENT);
	}

	/**
	 * Each type carries a target value from 1 to 11 and sample arguments. These are evaluated
	 * once, when the enum is first loaded: OPEN_REMINDER_ACTIVITY resolves a string through
	 * AppContext, and both Calendar times are captured then, not per message.
	 */
	public enum PushMessageType {
		OPEN_APP_MAIN_ACTIVITY(1), OPEN_ADD_FRAGMENT(2), OPEN_STOP_WATCH(3), OPEN_TIMER(4), OPEN_REMINDER_ACTIVITY(
				5, AppContext.getInstance().getString(R.string.alarm_label_custom), ""), OPEN_ALARM_EDIT_FRAGMENT(
				6, "title", "descr", AlarmType.CUSTOM, Calendar.getInstance().getTimeInMillis(), 0), CREATE_NEW_ALARM(
				7, AlarmType.CUSTOM, Calendar.getInstance().getTimeInMillis(), 0), OPEN_URL(8,
				"URL", 1), SEND_INTENT(9, "intentAction"), OPEN_DESK_CLOCK(10), OPEN_CALENDAR_FRAGMENT(
				11);

		private int targetValue;
		private Object[] args;

		private PushMessageType(int targetVal, Object... args) {
			targetValue = targetVal;
			if (args != null) {
				this.args = args.clone();
			} else {
				this.args = null;
			}
		}

		public int getTargetValue() {
			return targetValue;
		}
	}
}
