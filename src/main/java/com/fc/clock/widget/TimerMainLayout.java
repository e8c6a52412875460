/*
 * Drives the countdown timer screen: three number wheels pick a duration, the start button hands
 * it to the shared TimerController, and the layout then swaps the wheel panel for a count panel
 * and a progress circle. Progress comes back as TimerHandler messages, since the handler is given
 * to TimerController with setHandler; the message text is like "0;5;30" for the digits and "45;60"
 * for the circle. Notification buttons reach the screen as broadcasts that TimerReceiver handles
 * by replaying the same click listeners. AppSettings holds the last picked duration and the saved
 * start and remaining time, which restoreTimerState reads 200 ms after inflation to bring back a
 * running or paused countdown.
 */
package com.fc.clock.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.TimerController;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.ui.RateDialogHelper;
import com.fc.clock.ui.edit.AlarmMainFragment;
import com.fc.clock.utils.AnimUtils;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.widget.numberpicker.CustomNumberPicker;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 计时器主界面
 */
public class TimerMainLayout extends RelativeLayout {

	private AlarmMainFragment fragment;
	private View emptyPanel = null;
	private TextView hourCountText = null;
	private TextView minuteCountText = null;
	private TextView secondCountText = null;

	private View hourCountPanel = null;
	private View minuteCountPanel = null;
	/**
	 * Given to TimerController in initViews, so the what codes handled by TimerHandler reach this
	 * layout.
	 */
	private Handler timerHandler = null;

	private View startButton = null;
	private TextView resetButton = null;
	private TextView deleteButton = null;
	private View startButtonLayout = null;
	private View resetButtonLayout = null;
	private View deleteButtonLayout = null;

	private View bottomFuncPanel = null;

	private View setWheelPanel = null;
	private View setCountPanel = null;

	private CustomNumberPicker hourPicker = null;
	private CustomNumberPicker minutePicker = null;
	private CustomNumberPicker secondPicker = null;
	private TimerCircleView circleView = null;
	private float resetTranslationX = 0F;
	private float deleteTranslationX = 0F;
	/**
	 * Timer alarm built and stored through the content resolver when a countdown reaches zero;
	 * each expiry replaces it.
	 */
	private AlarmInstance alarmItem = null;
	/**
	 * Static, so it holds the visibility last reported by whichever instance changed most
	 * recently.
	 */
	private static int lastVisibility;

	private RelativeLayout hourLayout = null;
	private RelativeLayout minuteLayout = null;
	private RelativeLayout secondLayout = null;

	private TextView indicatorHour = null;
	private TextView indicatorMinute = null;
	private TextView indicatorSecond = null;
	private TextView indicatorHourSet = null;
	private TextView indicatorMinuteSet = null;
	private TextView indicatorSecondSet = null;
	private View contentLayout = null;
	private int pickerState = 0;
	private TextView stateText = null;
	private TextView usedTimeText;
	private TextView leftTimeText;

	public TimerMainLayout(Context context) {
		super(context);
	}

	public TimerMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerMainLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public TimerMainLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so all lookups and listener setup happen here
		// rather than in the constructors.
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration happens on attach; registerTimerReceiver returns early when this instance's
		// receiver is already the registered one, so a second attach does not register twice.
		registerTimerReceiver();
	}

	protected void onVisibilityChanged(android.view.View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		lastVisibility = visibility;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
	};

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
	}

	/**
	 * Binds the child views, sets the wheel ranges (hours 0–23, minutes and seconds 0–59), fonts
	 * and listeners, then defers the theme and the saved-state restore by 200 ms.
	 */
	private void initViews() {
		stateText = (TextView) findViewById(R.id.timer_state_txt);
		// Upper-cases the state label at runtime, whatever case the layout resource gives it.
		stateText.setText(stateText.getText().toString().toUpperCase());

		hourPicker = (CustomNumberPicker) findViewById(R.id.timer_hour_set);
		minutePicker = (CustomNumberPicker) findViewById(R.id.timer_minute_set);
		secondPicker = (CustomNumberPicker) findViewById(R.id.timer_second_set);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		contentLayout = findViewById(R.id.timer_content_layout);
		hourPicker.setFontColor(Color.WHITE);
		hourPicker.setFontTypeFace(FontUtils.lightClockFont);
		RelativeLayout.LayoutParams setCountParams = (LayoutParams) contentLayout.getLayoutParams();
		// Changes the content layout's parameters in place to add a 16 dp top margin.
		setCountParams.setMargins(0, DisplayUtils.dpToPx(AppContext.getContext(), 16), 0, 0);
		// 设置排版
		hourPicker.setFontSize(DisplayUtils.dpToPx(AppContext.getContext(), 40F));

		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFontColor(Color.WHITE);
		minutePicker.setFontTypeFace(FontUtils.lightClockFont);
		minutePicker.setFontSize(DisplayUtils.dpToPx(AppContext.getContext(), 40F));
		secondPicker.setMaxValue(59);
		secondPicker.setMinValue(0);

		secondPicker.setFontColor(Color.WHITE);
		secondPicker.setFontTypeFace(FontUtils.lightClockFont);
		secondPicker.setFontSize(DisplayUtils.dpToPx(AppContext.getContext(), 40F));

		hourPicker.setVisibleItemCount(3);
		minutePicker.setVisibleItemCount(3);
		secondPicker.setVisibleItemCount(3);

		// 初始时从设置中获取上一次时间
		int defaultHour = AppSettings.getInstance(AppContext.getContext()).getTimerHour();
		int defaultMin = AppSettings.getInstance(AppContext.getContext()).getTimerMinute();
		int defaultSecond = AppSettings.getInstance(AppContext.getContext()).getTimerSecond();
		// -1 from AppSettings means no saved value; the fallbacks give a first-run duration of 0 h
		// 1 min 0 s, so start works without touching the wheels.
		if (defaultHour == -1) {
			defaultHour = 0;
		}
		if (defaultMin == -1) {
			defaultMin = 1;
		}
		if (defaultSecond == -1) {
			defaultSecond = 0;
		}
		hourPicker.setValue(defaultHour);
		minutePicker.setValue(defaultMin);
		secondPicker.setValue(defaultSecond);

		hourCountText = (TextView) findViewById(R.id.timer_hour_count);
		hourCountPanel = findViewById(R.id.timer_hour_count_panel);
		minuteCountText = (TextView) findViewById(R.id.timer_minute_count);
		minuteCountPanel = findViewById(R.id.timer_minute_count_panel);
		secondCountText = (TextView) findViewById(R.id.timer_second_count);

		indicatorHour = (TextView) findViewById(R.id.timer_indicator_hour);
		indicatorMinute = (TextView) findViewById(R.id.timer_indicator_minute);
		indicatorSecond = (TextView) findViewById(R.id.timer_indicator_second);
		indicatorHourSet = (TextView) findViewById(R.id.timer_indicator_hour_set);
		indicatorMinuteSet = (TextView) findViewById(R.id.timer_indicator_minute_set);
		indicatorSecondSet = (TextView) findViewById(R.id.timer_indicator_second_set);

		// 设置排版兼顾时钟字体，选用一款light
		FontUtils.applyLightFont(hourCountText, minuteCountText, secondCountText);

		FontUtils.applyMediumFont(indicatorHour, indicatorMinute, indicatorSecond, indicatorHourSet, indicatorMinuteSet,
				indicatorSecondSet);

		circleView = (TimerCircleView) findViewById(R.id.timer_circle_view);
		setWheelPanel = findViewById(R.id.timer_set_wheel_panel);
		setCountPanel = findViewById(R.id.timer_set_count_panel);

		bottomFuncPanel = findViewById(R.id.timer_bottom_func_panel);
		startButton = findViewById(R.id.timer_start_button);

		resetButton = (TextView) findViewById(R.id.timer_reset_botton);
		deleteButton = (TextView) findViewById(R.id.timer_delete_button);
		deleteButton.setText(R.string.btn_del);
		startButtonLayout = findViewById(R.id.timer_start_button_layout);
		resetButtonLayout = findViewById(R.id.timer_reset_button_layout);
		deleteButtonLayout = findViewById(R.id.timer_delete_button_layout);

		hourLayout = (RelativeLayout) findViewById(R.id.timer_hour_layout);
		minuteLayout = (RelativeLayout) findViewById(R.id.timer_minute_layout);
		secondLayout = (RelativeLayout) findViewById(R.id.timer_second_layout);

		usedTimeText = (TextView) findViewById(R.id.usedtime);
		leftTimeText = (TextView) findViewById(R.id.lefttime);

		resetTranslationX = resetButton.getTranslationX();
		deleteTranslationX = deleteButton.getTranslationX();
		// Tag 1 means the next click starts or resumes, tag 0 means it pauses; startClickListener
		// branches on this tag and setPlayState keeps it matched to the icon.
		startButton.setTag(1);
		startButton.setOnClickListener(startClickListener);

		circleView.setmCircleIndicatorColor(getResources().getColor(R.color.accent_color));

		resetButton.setOnClickListener(resetClickListener);

		deleteButton.setOnClickListener(deleteClickListener);

		// Each inflated layout gives the controller a new handler, so updates go to the latest
		// instance.
		timerHandler = new TimerHandler(this);
		TimerController.getInstance().setHandler(timerHandler);

		// Runs 200 ms later on the UI thread; restoreTimerState needs the views bound above.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				applyTheme();
				restoreTimerState();
			}
		}, 200);
	}

	/**
	 * Rebuilds the screen from the saved start time and remaining time; the remaining time is
	 * stored in ms and divided to seconds here.
	 */
	public void restoreTimerState() {
		long startTime = AppSettings.getInstance(getContext()).getTimerStartTime();
		long leftTime = AppSettings.getInstance(getContext()).getTimerLeftTime() / 1000;
		// Nothing saved and no paused countdown means there is nothing to restore, so the
		// controller is stopped.
		if (((startTime == 0) || (leftTime == 0)) && (!TimerController.getInstance().isPaused())) {
			TimerController.getInstance().stopCountdown();
		} else {
			// 恢复当前的计时
			Calendar currentTime = Calendar.getInstance();
			// A paused timer may have no saved remainder; then the controller's own remaining time
			// is used and the start is taken as now, so the end computed below lies ahead.
			if (TimerController.getInstance().isPaused() && leftTime == 0) {
				leftTime = TimerController.getInstance().getRemainingTime();
				startTime = currentTime.getTimeInMillis();
			}
			// Splits seconds into parts, e.g. 3725 s gives 1 h, (3725 − 3600) / 60 = 2 min and
			// 3725 − 3600 − 120 = 5 s.
			int hours = (int) (leftTime / 3600);
			int minutes = (int) ((leftTime - hours * 3600L) / 60);
			int seconds = (int) (leftTime - hours * 3600L - minutes * 60L);
			long currentTimeInMillis = currentTime.getTimeInMillis();
			long endTimeInMillis = startTime + leftTime * 1000;
			// When the saved end has already passed, only the local calendar moves and the panels
			// are left as they are; otherwise the count panel and circle are brought in.
			if (currentTimeInMillis > endTimeInMillis) {
				currentTime.setTimeInMillis(endTimeInMillis);
			} else {
				setTimerShowState(false);
				circleView.playEntranceAnimation();
				// Digits and circle progress are filled in here only for a paused countdown.
				if (TimerController.getInstance().isPaused()) {
					showCountdown(hours, minutes, seconds);
					circleView.setProgress(leftTime, TimerController.getInstance().getInitialDuration());
				}
			}
			// Reached whenever something was saved or the controller is paused, even when the end
			// has passed.
			refreshPlayState();
		}
	}

	/**
	 * Paused shows the play icon with elapsed and remaining texts; anything else shows the pause
	 * icon.
	 */
	public void refreshPlayState() {
		if (TimerController.getInstance().isPaused()) {
			setPlayState(true);
		} else {
			setPlayState(false);
		}
	}

	private void registerTimerReceiver() {
		// One registration for the app: it stays after detach, so the notification buttons work
		// once the screen is left, and a newer layout's receiver replaces it.
		if (registeredReceiver == timerReceiver) {
			return;
		}
		// The earlier layout's receiver is removed before this one takes over; an
		// IllegalArgumentException from unregisterReceiver is swallowed so the handover still
		// completes.
		if (registeredReceiver != null) {
			try {
				AppContext.getContext().unregisterReceiver(registeredReceiver);
			} catch (IllegalArgumentException e) {
				// Registered with an application context that is gone.
			}
		}
		// Recorded before registering, so a later call from this instance returns early.
		registeredReceiver = timerReceiver;
		// These three actions are the ones TimerReceiver dispatches on.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("timer_brocast_pause_action");
		iFilter.addAction("timer_brocast_start_action");
		iFilter.addAction("timer_brocast_stop_action");
		AppContext.getContext().registerReceiver(timerReceiver, iFilter);
	}

	/**
	 * 当参数为true时表示播放图标
	 * 
	 * @param show
	 */
	private void setPlayState(boolean show) {
		// With no theme loaded, only texts, visibility and tag change and the button keeps its
		// current image.
		ThemeConfig theme = ThemeManager.getInstance().getCurrentResources();
		if (show) {
			usedTimeText.setVisibility(View.VISIBLE);
			leftTimeText.setVisibility(View.VISIBLE);

			// Elapsed is the initial duration minus the remaining time, both in seconds as
			// formatDuration expects, e.g. 300 − 120 = 180 shown as " 3m  0s".
			long leftTime = TimerController.getInstance().getRemainingTime();
			long usedTime = TimerController.getInstance().getInitialDuration() - leftTime;
			usedTimeText.setText(getResources().getString(R.string.timer_already_eplased, formatDuration(usedTime)));
			leftTimeText.setText(getResources().getString(R.string.timer_already_remained, formatDuration(leftTime)));
			startButton.setTag(1);
			if (theme != null) {
				String startIcon = theme.getConfig().style.startIcon;
				((ImageView) startButton).setImageDrawable(DrawableLoader.getInstance().loadDrawable(theme.getName(), startIcon));
			}
		} else {
			usedTimeText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			startButton.setTag(0);
			if (theme != null) {
				String pauseIcon = theme.getConfig().style.pauseIcon;
				((ImageView) startButton)
						.setImageDrawable(DrawableLoader.getInstance().loadDrawable(theme.getName(), pauseIcon));
			}

			// Reset and delete fade in only when hidden (alpha 0 or GONE), so repeated calls do
			// not replay the fade.
			if (resetButtonLayout.getAlpha() == 0 || resetButtonLayout.getVisibility() == View.GONE) {
				AnimUtils.fadeIn(resetButtonLayout, 0F, 1F, 0);
				AnimUtils.fadeIn(deleteButtonLayout, 0F, 1F, 0);
			}
			TimerController.getInstance().isRunning();
		}
	};

	/**
	 * Formats seconds as space-padded parts, dropping leading zero units: 3725 gives " 1h  2m
	 * 5s", 65 gives " 1m  5s", 9 gives " 9s"; minutes stay when hours are non-zero, so 3600 gives
	 * " 1h  0m  0s".
	 */
	private String formatDuration(long duration) {
		StringBuilder durationBuilder = new StringBuilder();
		int seconds = (int) (duration % 60);
		int minutes = (int) (duration / 60 % 60);
		int hours = (int) (duration / 3600);

		if (hours > 0) {
			durationBuilder.append(String.format("%2d", hours));
			durationBuilder.append("h ");
		}
		if (minutes > 0 || hours > 0) {
			durationBuilder.append(String.format("%2d", minutes));
			durationBuilder.append("m ");
		}
		durationBuilder.append(String.format("%2d", seconds));
		durationBuilder.append("s");
		return durationBuilder.toString();
	}

	/**
	 * Passes the two panels to AnimUtils.crossScaleSwap in opposite orders; true is used when
	 * going back to the wheels (reset, delete), false when a countdown starts or is restored.
	 */
	private void setTimerShowState(boolean isInPickerMode) {
		if (isInPickerMode) {
			AnimUtils.crossScaleSwap(setWheelPanel, setCountPanel, 0.8F, 1F, 0.8F, 1F);
		} else {
			AnimUtils.crossScaleSwap(setCountPanel, setWheelPanel, 0.8F, 1F, 0.8F, 1F);
		}
	};

	/**
	 * Hides the hour panel when hours is 0 and enlarges minutes and seconds from 40 to 48 sp to
	 * fill the space; each value is padded to at least two digits.
	 */
	private void showCountdown(int hours, int minutes, int seconds) {
		if (hours == 0) {
			hourCountPanel.setVisibility(View.GONE);
			// 当小时被隐藏时，修改右边数字大小
			minuteCountText.setTextSize(48);
			secondCountText.setTextSize(48);
		} else {
			hourCountPanel.setVisibility(View.VISIBLE);
			minuteCountText.setTextSize(40);
			secondCountText.setTextSize(40);
		}
		hourCountText.setText(String.format("%02d", hours));
		minuteCountText.setText(String.format("%02d", minutes));
		secondCountText.setText(String.format("%02d", seconds));

	}

	/**
	 * Does nothing when no theme is loaded; otherwise it replaces the accent indicator color set
	 * in initViews and picks the play icon when paused or not running, the pause icon while
	 * counting.
	 */
	public void applyTheme() {
		ThemeConfig theme = ThemeManager.getInstance().getCurrentResources();
		if (theme != null) {
			int circleColor = theme.getConfig().style.circleColor;
			int indicatorColor = theme.getConfig().style.indicatorColor;
			int textColor = theme.getConfig().style.textColor;
			int labelColor = theme.getConfig().style.labelColor;
			int timeTextColor = theme.getConfig().style.timeTextColor;
			int buttonTextColor = theme.getConfig().style.buttonTextColor;
			String pauseIcon = theme.getConfig().style.pauseIcon;
			String startIcon = theme.getConfig().style.startIcon;

			circleView.setCirclrColor(circleColor);
			circleView.setmCircleIndicatorColor(indicatorColor);
			hourPicker.setFontColor(textColor);
			minutePicker.setFontColor(textColor);
			secondPicker.setFontColor(textColor);
			hourCountText.setTextColor(textColor);
			minuteCountText.setTextColor(textColor);

			secondCountText.setTextColor(textColor);

			indicatorHourSet.setTextColor(labelColor);
			indicatorMinuteSet.setTextColor(labelColor);
			indicatorSecondSet.setTextColor(labelColor);
			indicatorHour.setTextColor(labelColor);
			indicatorMinute.setTextColor(labelColor);
			indicatorSecond.setTextColor(labelColor);
			stateText.setTextColor(textColor);

			resetButton.setTextColor(buttonTextColor);
			deleteButton.setTextColor(buttonTextColor);
			usedTimeText.setTextColor(timeTextColor);
			leftTimeText.setTextColor(timeTextColor);

			startButton.setBackground(DrawableLoader.getInstance().loadDrawable(
					ThemeManager.getInstance().currentThemeName, theme.getConfig().style.buttonBackground));
			if (TimerController.getInstance().isPaused() || !TimerController.getInstance().isRunning()) {
				((ImageView) startButton).setImageDrawable(DrawableLoader.getInstance().loadDrawable(theme.getName(),
						startIcon));
			} else {
				((ImageView) startButton).setImageDrawable(DrawableLoader.getInstance().loadDrawable(theme.getName(),
						pauseIcon));
			}

		}

	}

	/**
	 * Each instance builds its own receiver; registerTimerReceiver compares it with the static
	 * registeredReceiver.
	 */
	private BroadcastReceiver timerReceiver = new TimerReceiver(this);
	/**
	 * Static, shared by all instances: the receiver currently registered with the application
	 * context.
	 */
	private static BroadcastReceiver registeredReceiver = null;

	/**
	 * Tag 1 starts a new countdown from the wheels or resumes a running one; tag 0 pauses.
	 */
	OnClickListener startClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((Integer) v.getTag() == 1) {
				// start/continue
				int hours = hourPicker.getValue();
				int minutes = minutePicker.getValue();
				int seconds = secondPicker.getValue();

				// When the controller already runs, only the pause flag is cleared and the wheel
				// values are not used.
				if (TimerController.getInstance().isRunning()) {
					TimerController.getInstance().setPaused(false);
				} else {
					// A 0:00:00 duration is refused with a toast and nothing else changes.
					if ((hours + minutes + seconds) == 0) {
						Toast.makeText(getContext(), getResources().getString(R.string.timer_set_time_toast), Toast.LENGTH_SHORT)
								.show();
						return;
					}
					setTimerShowState(false);
					circleView.playEntranceAnimation();
					TimerController.getInstance().startCountdown(hours, minutes, seconds);
					showCountdown(hours, minutes, seconds);
					AppSettings setting = AppSettings.getInstance(AppContext.getContext());
					// Counts fresh starts in settings; resumes are not counted.
					setting.setUseTimerCount(setting.getUseTimerCount() + 1);
				}
				setPlayState(false);
			} else {
				// pause
				TimerController.getInstance().setPaused(true);
				setPlayState(true);
			}

		}
	};

	/**
	 * Stops the countdown and any ringing, returns to the wheels and shows the play icon;
	 * TimerHandler calls it with a null view on expiry and TimerReceiver calls it for the stop
	 * action, and the view argument is not read.
	 */
	OnClickListener resetClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Whether a countdown was running is checked before reset is called, so the rate
			// dialog depends on the state before the reset.
			if (TimerController.getInstance().isRunning()) {
				RateDialogHelper.showRateDialogDefault(getContext());
			}
			TimerController.getInstance().reset();
			AlarmRingtonePlayer.getInstance().stop();
			setTimerShowState(true);
			circleView.playRetractAnimation();
			setPlayState(true);
			// Hidden again because setPlayState(true) just made them visible.
			usedTimeText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Like reset, but also zeroes the saved and shown duration and fades reset and delete out
	 * (alpha 1 to 0); setPlayState(false) fades them back in when hidden.
	 */
	OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TimerController.getInstance().isRunning()) {
				RateDialogHelper.showRateDialogDefault(getContext());
			}
			AppSettings.getInstance(AppContext.getContext()).setTimerHour(0);
			AppSettings.getInstance(AppContext.getContext()).setTimerMinute(0);
			AppSettings.getInstance(AppContext.getContext()).setTimerSecond(0);
			hourPicker.setValue(0);
			minutePicker.setValue(0);
			secondPicker.setValue(0);

			TimerController.getInstance().setPaused(false);
			TimerController.getInstance().reset();
			setPlayState(true);
			usedTimeText.setVisibility(View.INVISIBLE);
			leftTimeText.setVisibility(View.INVISIBLE);
			setTimerShowState(true);
			circleView.playRetractAnimation();

			AnimUtils.fadeIn(resetButtonLayout, 1F, 0F, 0);
			AnimUtils.fadeIn(deleteButtonLayout, 1F, 0F, 0);
		}
	};

	/**
	 * Static with a weak reference, so a pending message does not keep a discarded layout alive;
	 * messages for a collected layout are dropped.
	 */
	private static class TimerHandler extends Handler {
		private WeakReference<TimerMainLayout> layoutRef;

		private TimerHandler(TimerMainLayout layout) {
			layoutRef = new WeakReference<TimerMainLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			TimerMainLayout theLayout = layoutRef.get();
			if (theLayout == null) {
				return;
			}
			// what 2 updates the circle, 1 the digits (arg1 == 1 marks a real expiry), 3 starts
			// the circle's animation; other codes do nothing.
			switch (msg.what) {
			// obj is "remaining;total" as decimal text, e.g. "45;60". Any other shape is ignored.
			case 2:
				String progress = (String) msg.obj;
				if (progress.split(";").length == 2) {
					if (theLayout.circleView != null) {
						// Both parts are parsed as double, so fractional values are accepted.
						double remainTime = Double.parseDouble(progress.split(";")[0]);
						double totalTime = Double.parseDouble(progress.split(";")[1]);
						theLayout.circleView.setProgress(remainTime, totalTime);
					}
				}
				break;
			case 1:
				// obj is "h;m;s" as decimal text, e.g. "0;5;30"; any other number of parts, or
				// views not yet bound, skips the update.
				String remaining = (String) msg.obj;
				int type = msg.arg1;
				if (remaining.split(";").length != 3 || theLayout.hourCountPanel == null || theLayout.minuteCountText == null
						|| theLayout.secondCountText == null) {
					return;
				}
				int hour = Integer.parseInt(remaining.split(";")[0]);
				int min = Integer.parseInt(remaining.split(";")[1]);
				int sec = Integer.parseInt(remaining.split(";")[2]);
				theLayout.showCountdown(hour, min, sec);

				// Reaching zero always retracts the circle; only arg1 == 1 also resets the screen
				// and schedules the timer alarm.
				if ((hour + min + sec) == 0) {
					theLayout.circleView.playRetractAnimation();
					if (type == 1) {
						// 定时器时间到
						theLayout.resetClickListener.onClick(null);
						// Any timer alarm with the fixed id -10 is cancelled before a new one with
						// the same id is built.
						AlarmStateManager.cancelAlarm(theLayout.getContext(), -10L, AlarmType.TIMER.getTypeValue());
						// This branch runs when the three parts sum to zero, so for non-negative
						// parts nothing is added and the alarm time is now.
						Calendar valid = Calendar.getInstance();
						valid.add(Calendar.HOUR_OF_DAY, hour);

						valid.add(Calendar.MINUTE, min);
						valid.add(Calendar.SECOND, sec);

						AffairBean item = new AffairBean();
						item.setAlarmType(AlarmType.TIMER.getTypeValue());
						item.setId(-10L);
						item.setHourOfDay(valid.get(Calendar.HOUR_OF_DAY));
						item.setMinute(valid.get(Calendar.MINUTE));
						item.setRemindeMode(0);
						item.setRingtoneLength(1);
						theLayout.alarmItem = new AlarmInstance(valid, item);
						theLayout.alarmItem.label = theLayout.getResources().getString(AlarmType.TIMER.getEditTile());
						theLayout.alarmItem.alarmType = AlarmType.TIMER.getTypeValue();
						// insert returns the stored instance, which replaces alarmItem before it
						// is scheduled.
						theLayout.alarmItem = AlarmInstance.insert(theLayout.getContext().getContentResolver(), theLayout.alarmItem);
						AlarmStateManager.scheduleAlarm(theLayout.getContext(), theLayout.alarmItem);
						// Zeroing the saved start and remaining time makes restoreTimerState stop
						// the controller instead of restoring, unless it is paused.
						clearTimerPrefs();
					}
				}
				break;
			case 3:
				if (theLayout.circleView != null) {
					theLayout.circleView.startAnimation();
				}
				break;
			}
		}

		private void clearTimerPrefs() {
			AppSettings.getInstance(AppContext.getContext()).setTimerStartTime(0);
			AppSettings.getInstance(AppContext.getContext()).setTimerLeftTime(0);
		}
	}

	public void setFragment(AlarmMainFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Weakly held like TimerHandler; the registration outlives detach, so broadcasts arriving
	 * after the layout is collected are ignored.
	 */
	private static class TimerReceiver extends BroadcastReceiver {
		private WeakReference<TimerMainLayout> layoutRef;

		public TimerReceiver(TimerMainLayout layout) {
			layoutRef = new WeakReference<TimerMainLayout>(layout);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			TimerMainLayout theLayout = layoutRef.get();
			if (theLayout == null) {
				return;
			}
			// Pause and start both set the button state first, then replay the start click:
			// setPlayState(false) sets tag 0 so the click pauses, setPlayState(true) sets tag 1 so
			// it starts or resumes.
			if (intent.getAction().equals("timer_brocast_pause_action")) {
				theLayout.setPlayState(false);
				theLayout.startClickListener.onClick(theLayout.startButton);
				TimerController.getInstance().showNotification();
			} else if (intent.getAction().equals("timer_brocast_start_action")) {
				theLayout.setPlayState(true);
				theLayout.startClickListener.onClick(theLayout.startButton);
				TimerController.getInstance().showNotification();
			} else if (intent.getAction().equals("timer_brocast_stop_action")) {
				// Stop replays reset and hides the notification.
				theLayout.resetClickListener.onClick(theLayout.resetButton);
				TimerController.getInstance().hideNotification();
			}
		}
	};
}
