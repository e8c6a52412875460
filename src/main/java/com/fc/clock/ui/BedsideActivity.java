/*
 * Shows a full-screen bedside clock with digit views, date, next-alarm text and toggle buttons
 * that fade out after a few seconds of inactivity. onCreate reads the saved color and tip flag
 * before building views, and onResume repaints state, registers the next-alarm receiver and
 * message dispatcher, and applies saved brightness; onPause and onStop undo these. Touch gestures
 * from the clock view drive a brightness swipe, a flashlight long-press and re-showing the
 * controls, while one Handler owns the fade-out and keep-screen-on timers. A sleep mode locks
 * portrait and switches the screen timeout, and back exits it before finishing.
 */
package com.fc.clock.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.app.DataListener;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PromptCounter;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.toggle.ToggleIcons;
import com.fc.clock.toggle.ToggleManager;
import com.fc.clock.toggle.ToggleState;
import com.fc.clock.toggle.controller.FlashlightToggle;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.widget.BedsideClockView;
import com.fc.clock.widget.ClockNumberView;
import com.fc.clock.widget.animation.AnimationFrame;
import com.fc.clock.widget.animation.AnimationSource;
import com.fc.clock.widget.animation.AnimationViewListener;
import com.fc.clock.widget.animation.CustomAnimationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BedsideActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
		DataListener<ToggleState>, ActionDispatcher.MessageListener {

	public static final String logTag = "BedsideActivity";
	
	private static boolean resumed2 = false;

	/**
	 * Puts the caller-supplied entrance string in the "click_entrance" extra;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service or receiver start this
	 * screen.
	 */
	public static void start(Context context, String enterance) {
		Intent intent = new Intent(context, BedsideActivity.class);
		intent.putExtra("click_entrance", enterance);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private CustomAnimationView tipAnimView;

	private ImageView wifiView;
	private ImageView gprsView;
	private ImageView lightView;
	private ImageView exitView;
	private ImageView colorButton;

	private ImageView alarmIconView;
	private TextView nextAlarmView;
	private ClockNumberView hourView;
	private ClockNumberView minuteView;
	private ImageView colonView;
	private TextView amPmView;
	private BedsideClockView clockView;
	private RelativeLayout bedsideLayout;
	private TextView dateView;

	private FlashlightToggle flashlight;
	private boolean flashlightPending = false;

	private AlphaAnimation fadeOutAnim;
	private AlphaAnimation fadeOutQuickAnim;

	private AlphaAnimation fadeInAnim;
	private ToggleManager deviceController;
	private ToggleIcons iconProvider;
	private BroadcastReceiver alarmReceiver;

	private long messageHandlerId;

	/**
	 * Five clock colors loaded once when the class is initialized, from the application context;
	 * colorIndex selects one of them, so it must stay in 0..4.
	 */
	private static int[] colorPalette = new int[5];
	static {
		Resources resources = AppContext.getContext().getResources();
		colorPalette[0] = resources
				.getColor(R.color.fullscreen_clock_color_A);
		colorPalette[1] = resources
				.getColor(R.color.fullscreen_clock_color_B);
		colorPalette[2] = resources
				.getColor(R.color.fullscreen_clock_color_C);
		colorPalette[3] = resources
				.getColor(R.color.fullscreen_clock_color_D);
		colorPalette[4] = resources
				.getColor(R.color.fullscreen_clock_color_E);
	}
	
    /**
     * Only the value 2 selects the standby timeout in getScreenTimeout; resetTimeoutMode restores
     * it on every resume.
     */
    private int timeoutMode = 2;
    private boolean brightnessAuto = true;
    
    /**
     * Vertical distance in pixels that maps to a brightness swing of 510; 0 means not yet
     * measured, and adjustBrightness fills it lazily.
     */
    private int swipeRange = 0; 
    
	private boolean tipShown = false;

	/**
	 * Order matters here: colorIndex and tipShown must be read before initViews, because initViews
	 * calls applyColors, which indexes the palette, and decides whether to play the tip. A stored
	 * -1 is mapped to 0 so the palette lookup cannot go out of range.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bedside);

		colorIndex = AppSettings.getInstance(
				getApplicationContext()).getFullClockColor();
		if (colorIndex == -1) {
			colorIndex = 0;
		}

		initAnimations();
		tipShown = AppSettings.getInstance(
				getApplicationContext()).isFullClockShowTip();
		initViews();

		// The handler id is fetched once and returned from getMessageHandlerId for the lifetime of
		// the activity.
		messageHandlerId = ActionDispatcher.getInstance().nextHandlerId();
		deviceController = ToggleManager.getInstance(getApplicationContext());
		deviceController.addListener(this);
		iconProvider = new ToggleIcons(this);
		flashlight = FlashlightToggle
				.getInstance(getApplicationContext());
		
		// The launching intent may carry "start_sleep"; onNewIntent routes later intents through
		// the same path.
		handleIntent(getIntent());

		AppSettings mSettings = AppSettings.getInstance(this);
		// Counts each creation of this screen in the persisted bedside use counter.
		mSettings.setUseBedsideCount(mSettings.getUseBedsideCount()+1);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

    private void initAnimations() {
    	fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
    	fadeOutAnim.setDuration(500);

    	// Built with the same 500 ms duration as fadeOutAnim; the fade-out runnable below starts
    	// fadeOutAnim.
    	fadeOutQuickAnim = new AlphaAnimation(1.0f, 0.0f);
    	fadeOutQuickAnim.setDuration(500);
    	
    	fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
    	fadeInAnim.setDuration(500);
    }
    
	/**
	 * The light button's visibility is used as the marker for whether the control row is currently
	 * shown.
	 */
	private boolean isLightOn() {
		return lightView != null && lightView.getVisibility() == View.VISIBLE;
	}

	private int colorIndex = -1;

	/**
	 * Cycles through the palette and persists the choice, e.g. index 4 wraps to 0, index 2 becomes
	 * 3.
	 */
	private void nextColor() {
		colorIndex = colorIndex == colorPalette.length - 1 ? 0 : colorIndex + 1;
		AppSettings.getInstance(getApplicationContext())
				.setFullClockColor(colorIndex);
		applyColors();
	}

	/**
	 * Every call cancels any pending fade-out and arms a new one 5 s away, so repeated taps keep
	 * the controls up. If the controls are already visible only the timer is re-armed; otherwise
	 * each view is made visible, any running animation is cleared and the shared fade-in is
	 * restarted.
	 */
	private void showViews() {
		if (clockView == null) {
			return;
		}

		uiHandler.removeCallbacks(fadeOutRunnable);
		scheduleFadeOut();

		if (isLightOn()) {
			return;
		}

		exitView.setVisibility(View.VISIBLE);
		lightView.setVisibility(View.VISIBLE);
		gprsView.setVisibility(View.VISIBLE);
		wifiView.setVisibility(View.VISIBLE);
		dateView.setVisibility(View.VISIBLE);
		nextAlarmView.setVisibility(View.VISIBLE);
		alarmIconView.setVisibility(View.VISIBLE);
		colorButton.setVisibility(View.VISIBLE);
		
		exitView.clearAnimation();
		lightView.clearAnimation();
		gprsView.clearAnimation();
		wifiView.clearAnimation();
		dateView.clearAnimation();
		nextAlarmView.clearAnimation();
		alarmIconView.clearAnimation();
		colorButton.clearAnimation();
		
		exitView.startAnimation(fadeInAnim);
		lightView.startAnimation(fadeInAnim);
		gprsView.startAnimation(fadeInAnim);
		wifiView.startAnimation(fadeInAnim);
		dateView.startAnimation(fadeInAnim);
		nextAlarmView.startAnimation(fadeInAnim);
		alarmIconView.startAnimation(fadeInAnim);
		colorButton.startAnimation(fadeInAnim);
	}

	private void scheduleFadeOut() {
		uiHandler.removeCallbacks(fadeOutRunnable);
		uiHandler.postDelayed(fadeOutRunnable, 5000);
	}

	/**
	 * Also called from onConfigurationChanged after the layout is re-inflated, so all view fields
	 * are rebound to the new views and their listeners and colors are applied again.
	 */
	private void initViews() {
		clockView = (BedsideClockView) findViewById(R.id.fullscreen_content);
		clockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LOW_PROFILE);

		amPmView = (TextView) findViewById(R.id.amPm);
		dateView = (TextView) findViewById(R.id.date);
		exitView = (ImageView) findViewById(R.id.btn_exit);
		gprsView = (ImageView) findViewById(R.id.btn_gprs);
		lightView = (ImageView) findViewById(R.id.btn_light);
		nextAlarmView = (TextView) findViewById(R.id.next_alarm);

		hourView = (ClockNumberView) findViewById(R.id.hour_layout);
		minuteView = (ClockNumberView) findViewById(R.id.minute_layout);
		colonView = (ImageView) findViewById(R.id.colon_view);
		wifiView = (ImageView) findViewById(R.id.btn_wifi);
		alarmIconView = (ImageView) findViewById(R.id.alarm_icon);
		tipAnimView = (CustomAnimationView) findViewById(R.id.tip_anim_layout);
		bedsideLayout = (RelativeLayout) findViewById(R.id.bedside_layout);

		FontUtils.applyMediumFont(nextAlarmView);
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		colorButton = (ImageView) findViewById(R.id.btn_color);
		// The height variable takes time_width and the width variable takes time_height, picking
		// the landscape dimensions when the current orientation is landscape.
		int height = getResources().getDimensionPixelSize(
				landscape ? R.dimen.time_width_land : R.dimen.time_width);
		int width = getResources().getDimensionPixelSize(
				landscape ? R.dimen.time_height_land : R.dimen.time_height);
		
		hourView.setDigitSize(height, width);
		minuteView.setDigitSize(height, width);

		wifiView.setOnClickListener(this);
		gprsView.setOnClickListener(this);
		lightView.setOnClickListener(this);
		exitView.setOnClickListener(this);
		tipAnimView.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		// The clock view turns gestures into callbacks: a single tap shows the controls and
		// restarts the screen-on timer, a vertical scroll changes brightness, and a long press
		// toggles the flashlight.
		clockView.setFullscreenclockListener(new BedsideClockView.FullscreenClockListener() {
			@Override
			public void onSingleTap() {
				showViews();
				resetScreenTimeout();
			}

			@Override
			public void onScrollEnd() {
			}

			@Override
			public void onVerticalScroll(float yDelta) {
				adjustBrightness(yDelta);
			}

			@Override
			public void onScrollStart() {
			}

			@Override
			public void onLongPress() {
				toggleFlashlight();
			}
		});

		tipAnimView.setAnimStatus(new TipAnimStatus(getApplicationContext(),
        getResources().getConfiguration().orientation));
		// While the tip plays, the window brightness is driven by elapsed time and restored to the
		// system value when it ends.
		tipAnimView.setAnimationViewListener(new AnimationViewListener() {
			@Override
			public void onAnimationEnd() {
				// Persisting false here means the tip plays only until it has completed once.
				tipShown = false;
				AppSettings.getInstance(getApplicationContext())
						.setFullClockShowTip(tipShown);
				setWindowBrightness(-1);
				tipAnimView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart() {
				setWindowBrightness(135);
			}

			@Override
			public void onAnimationProgress(long millis) {
				// Ramps from 135 up to 255 between 500 and 1200 ms, e.g. at 850 ms: 135 + 120 *
				// 350 / 700 = 195; then ramps down from 1900 ms, floored at 15, e.g. at 2600 ms:
				// 135 - 120 = 15 and at 2700 ms the computed -2 becomes 15.
				if (millis >= 500 && millis <= 1200) {
					setWindowBrightness((int) (135 + 120 * (millis - 500) / 700));
				} else if (millis >= 1900 && millis <= 2700) {
					setWindowBrightness(Math.max(15, (int) (135 - 120 * (millis - 1900) / 700)));
				}
			}
		});

		// Reset so the next swipe re-measures against the current layout's height, which changes
		// after rotation.
		swipeRange = 0;
		tipAnimView.setVisibility(View.GONE);

		// The tip starts 500 ms after the view is posted, giving the layout time to appear first.
		if (tipShown) {			
			clockView.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipAnimView.setVisibility(View.VISIBLE);
					tipAnimView.restartAnimation();
				}
			}, 500);
		}
		
		// Posted rather than called directly so the controls' fade-in runs after the views are
		// attached.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				showViews();
			}
		});
		applyColors();
	}

	/**
	 * Applies the palette entry at colorIndex to every icon, text and digit view; colorIndex must
	 * already be within 0..4.
	 */
	private void applyColors() {
    	int color = colorPalette[colorIndex];
    	exitView.setColorFilter(color);
    	gprsView.setColorFilter(color);
    	lightView.setColorFilter(color);
    	wifiView.setColorFilter(color);
    	alarmIconView.setColorFilter(color);
		dateView.setTextColor(color);
		amPmView.setTextColor(color);
		nextAlarmView.setTextColor(color);
    	colorButton.setColorFilter(color);

    	hourView.setColorFilter(color);;
    	minuteView.setColorFilter(color);;
    	colonView.setColorFilter(color);;
    }

	/**
	 * Converts a vertical scroll distance into a brightness step scaled to two thirds of the clock
	 * height. Example: height 1800 gives swipeRange 1200, and yDelta 60 gives 60 * 510 / 1200 =
	 * 25.5, truncated to 25. The start value is the saved brightness or, if none is saved (-1),
	 * the system brightness; the sum is clamped to 1..255, saved and applied.
	 */
	private void adjustBrightness(float yDelta) {
		if (swipeRange == 0) {
			swipeRange = 2 * clockView.getMeasuredHeight() / 3;
		}
		// A clock view that has not been measured yet yields 0, so the swipe is ignored rather
		// than dividing by zero.
		if (swipeRange <= 0) {
			return;
		}
		
		int delta = (int) (yDelta * 255.0f * 2 / swipeRange);
		int brightness = AppSettings.getInstance(
				getApplicationContext()).getFullClockBrightness();
		if (brightness == -1) {
			brightness = getSystemBrightness();
		}
		brightness += delta;
		brightness = brightness <= 255 ? brightness : 255;
		brightness = brightness < 1 ? 1 : brightness;
		AppSettings.getInstance(getApplicationContext())
				.setFullClockBrightness(brightness);
		applyBrightness();
	}

	/**
	 * Drops FLAG_KEEP_SCREEN_ON once the timeout set by resetScreenTimeout expires, letting the
	 * system turn the screen off.
	 */
	private final Runnable clearScreenOnRunnable = new Runnable() {
		@Override
		public void run() {
			clearKeepScreenOn();
		}
	};

	/**
	 * Shared by the fade-out, keep-screen-on and initial showViews callbacks; onStop clears all of
	 * them at once.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Per-frame parameter rows for the tip animation, one table per orientation, handed unchanged
	 * to buildFrames in TipAnimStatus.init.
	 */
	private static final float[][] tipFramesPortrait = { 
			{ 0, 0, 200, 158, 158, 298, 298, 0, 0, 0, 0, 1, 1, 0, 0.4f, 0, 0 }, 
			{ 0, 200, 300, 158, 158, 298, 298, 0, 0, 0, 0, 1, 0.8f, 0.4f, 1, 0, 0 }, 
			{ 0, 500, 700, 158, 158, 298, 143, 0, 0, 0, 0, 0.8f, 0.8f, 1, 1, 1, 0 },
			{ 0, 1200, 500, 158, 158, 143, 143, 0, 0, 0, 0, 0.8f, 0.8f, 1, 0, 0, 0 },
			{ 0, 1700, 200, 158, 158, 298, 298, 0, 0, 0, 0, 1, 1, 0, 0.4f, 0, 0 }, 
			{ 0, 1900, 300, 158, 158, 298, 298, 0, 0, 0, 0, 1, 0.8f, 0.4f, 1, 0, 0 },
			{ 0, 2200, 700, 158, 158, 298, 453, 0, 0, 0, 0, 0.8f, 0.8f, 1, 1, 1, 0 },
			{ 0, 2900, 500, 158, 158, 453, 453, 0, 0, 0, 0, 0.8f, 0.8f, 1, 0, 0, 0 } };

	private static final float[][] tipFramesLandscape = { 
			{ 0, 0, 200, 298, 298, 158, 158, 0, 0, 0, 0, 1, 1, 0, 0.4f, 0, 0 }, 
			{ 0, 200, 300, 298, 298, 158, 158, 0, 0, 0, 0, 1, 0.8f, 0.4f, 1, 0, 0 }, 
			{ 0, 500, 700, 298, 298, 158, 68, 0, 0, 0, 0, 0.8f, 0.8f, 1, 1, 1, 0 },
			{ 0, 1200, 500, 298, 298, 68, 68, 0, 0, 0, 0, 0.8f, 0.8f, 1, 0, 0, 0 },
			{ 0, 1700, 200, 298, 298, 158, 158, 0, 0, 0, 0, 1, 1, 0, 0.4f, 0, 0 }, 
			{ 0, 1900, 300, 298, 298, 158, 158, 0, 0, 0, 0, 1, 0.8f, 0.4f, 1, 0, 0 },
			{ 0, 2200, 700, 298, 298, 158, 238, 0, 0, 0, 0, 0.8f, 0.8f, 1, 1, 1, 0 },
			{ 0, 2900, 500, 298, 298, 238, 238, 0, 0, 0, 0, 0.8f, 0.8f, 1, 0, 0, 0 } };

	/**
	 * Supplies the tip animation to CustomAnimationView: a single circle drawable and a frame list
	 * built from the orientation's table, against a design canvas of 360x640 dp in portrait and
	 * 640x360 dp in landscape. It repeats and has no background.
	 */
	public class TipAnimStatus extends AnimationSource {
		private List<AnimationFrame> tipFrames;
		private Drawable[] tipIcons;
		private boolean animated = false;

		private boolean isLandscape() {
			return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		}

		public TipAnimStatus(Context context, int screenOrientation) {
			super(context, screenOrientation);
		}

		@Override
		protected int getDesignWidth() {
			return DisplayUtils.dpToPx(isLandscape() ? 640f : 360f);
		}

		@Override
		protected int getDesignHeight() {
			return DisplayUtils.dpToPx(isLandscape() ? 360f : 640f);
		}

		@Override
		public boolean isRepeatable() {
			return true;
		}

		@Override
		public Drawable getBackground() {
			return null;
		}

		@Override
		public void init() {
			// The drawable's bounds are set to its intrinsic size so frames can position and scale
			// it from its natural dimensions.
			tipIcons = new Drawable[1];
			tipIcons[0] = BedsideActivity.this.getApplicationContext().getResources().getDrawable(
					R.drawable.tip_circle);
			tipIcons[0].setBounds(0, 0, tipIcons[0].getIntrinsicWidth(),
					tipIcons[0].getIntrinsicHeight());

			tipFrames = new ArrayList<AnimationFrame>();
			buildFrames(isLandscape() ? tipFramesLandscape : tipFramesPortrait,
					tipIcons, tipFrames);
		}

		@Override
		public void onEvent(Object target, String action) {
			init();
		}

		@Override
		public List<AnimationFrame> getFrames() {
			return tipFrames;
		}

	}

	/**
	 * Brightness is actually taken from AppSettings by applyBrightness; resetBrightness only
	 * writes -1 to the window.
	 */
	private int savedBrightness = -1;

	/**
	 * Called from onPause so the window goes back to system brightness when this screen leaves the
	 * foreground.
	 */
	private void resetBrightness() {
		setWindowBrightness(-1);
	}

	/**
	 * A saved value of -1 means no brightness was ever chosen, so the window's current brightness
	 * is left unchanged.
	 */
	private void applyBrightness() {
		int brightness = AppSettings.getInstance(getApplicationContext())
				.getFullClockBrightness();
		if (brightness == -1) {
			return;
		}
		setWindowBrightness(brightness);
	}

	/**
	 * Falls back to 255 when the system setting cannot be read, so a brightness swipe still has a
	 * starting value.
	 */
	private int getSystemBrightness() {
		int result = 255;
		try {
			result = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {
		}
		return result;
	}

	/**
	 * -1 is passed through unchanged, the window manager's value for following the system
	 * brightness; other values map 0..255 to 0..1, e.g. 128 becomes about 0.502.
	 */
	private void setWindowBrightness(int brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = brightness == -1 ? -1
				: brightness / 255.0f;
		window.setAttributes(layoutParams);
	}

	private boolean running = true;
	private boolean finishing = false;
	/**
	 * Toggle id 1 feeds the wifi icon and id 2 the gprs icon; the appeared flag is forwarded to
	 * updateClock to choose animated or immediate digit changes.
	 */
	private void refresh(boolean appeared) {
		updateIcon(1,
				deviceController.getState(1).state);

		updateIcon(2,
				deviceController.getState(2).state);

		lightView.setImageResource(flashlight.enabled ? R.drawable.sleep_icon_flashlight_on
				: R.drawable.sleep_icon_flashlight_off);

		updateClock(appeared);
		updateNextAlarm();
	}

	/**
	 * When this callback runs the layout is inflated again for the new orientation, so views must
	 * be rebound by initViews before refresh repaints them with current state.
	 */
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		setContentView(R.layout.activity_bedside);
		initViews();
		refresh(false);
		hideSystemUi();
	}

	protected void onStart() {
		super.onStart();
		finishing = false;
	}
	
	protected void onRestart() {
		super.onRestart();
		finishing = false;
	}
	
	/**
	 * Each resume repaints the state, subscribes to alarm broadcasts and dispatcher messages,
	 * restarts the screen-on timer, reapplies brightness and hides the system bars. The bedside
	 * notification is cancelled because this screen is now showing.
	 */
	protected void onResume() {
		super.onResume();
		refresh(false);
		registerAlarmReceiver();
		ActionDispatcher.getInstance().register(this);

		resetTimeoutMode();
		resetScreenTimeout();
		applyBrightness();
		hideSystemUi();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(R.id.notifi_bedside);
		resumed2 = true;
	}

	/**
	 * Keeps the screen on and replaces any pending clear with one that fires after
	 * getScreenTimeout. A timeout of 0 posts nothing, so the screen stays on until onStop clears
	 * the flag.
	 */
	private void resetScreenTimeout() {
		keepScreenOn();
		uiHandler.removeCallbacks(clearScreenOnRunnable);
		long timeout = getScreenTimeout();
		if (timeout != 0) {
			uiHandler.postDelayed(clearScreenOnRunnable, timeout);
		}
	}

	private boolean sleepMode;

	/**
	 * Locks portrait and sets sleepMode before restarting the timer, so getScreenTimeout already
	 * returns the sleep duration.
	 */
	private void enterSleepMode() {
		sleepMode = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		resetScreenTimeout();
	}

	/**
	 * Releases the orientation lock and makes the layout and controls visible again.
	 */
	private void exitSleepMode() {
		sleepMode = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (bedsideLayout != null) bedsideLayout.setVisibility(View.VISIBLE);
		showViews();
	}

	private void hideSystemUi() {
		clockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
	
	/**
	 * Receiver and dispatcher registrations made in onResume are released here so no callbacks
	 * reach a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterAlarmReceiver();
		ActionDispatcher.getInstance().unregister(this);
		resetBrightness();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Passing null removes every pending runnable, including the fade-out and screen-on clear,
		// so the flag is cleared directly afterwards.
		uiHandler.removeCallbacksAndMessages(null);
		clearKeepScreenOn();
	}

	private void handleIntent(Intent intent) {
		System.gc();
		// Only a true "start_sleep" extra changes anything; a missing extra leaves the current
		// mode as it is.
		boolean sleep = intent.getBooleanExtra("start_sleep", false);
		if (sleep) {
			enterSleepMode();
		}
	}

	@Override
	protected void onDestroy() {
		// The toggle listener added in onCreate is removed here so the shared ToggleManager no
		// longer calls this activity.
		super.onDestroy();
		ToggleManager dc = ToggleManager
				.getInstance(getApplicationContext());
		dc.removeListener(this);
		resumed2 = false;
	}

	private void resetTimeoutMode() {
		if (timeoutMode == 2) {
			return;
		}
		timeoutMode = 2;
	}
	
	/**
	 * In sleep mode back only leaves sleep mode; otherwise it finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (sleepMode) {
			exitSleepMode();
		} else {
			exitApp();
		}
	}

	private void exitApp() {
		finishing = true;
		finish();
	}

	/**
	 * Setting values are in minutes, e.g. a standby time of 5 gives 300000 ms; any timeoutMode
	 * other than 2 outside sleep mode gives a fixed 10 s.
	 */
	private long getScreenTimeout() {
		AppSettings settings = AppSettings.getInstance(getApplicationContext());
		if (sleepMode) {
			return settings.getSleepCartoonTime() * 60000L;
		} else if (timeoutMode == 2) {
			return settings.getBedsideStandbyTime() * 60000L;
		} else {
			return 10 * 1000;
		}
	}

	private void clearKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Picks the drawable whose index equals the toggle state; a state at or past the end of the
	 * icon set yields null and clears the image. Alpha is reset to 255 so the icon draws fully
	 * opaque. Ids other than 1 and 2 update no view.
	 */
	private void updateIcon(int id, int state) {
		ToggleIcons.IconSet iconSet = iconProvider.getIconSet(id);
		if (iconSet == null) {
			return;
		}
				
		Drawable drawable = null;
		if (state < iconSet.drawables.length) {
			drawable = iconSet.drawables[state];
		}
		if (drawable != null) {
			drawable.setAlpha(255);
		}
		switch (id) {
		case 1:
			wifiView.setImageDrawable(drawable);
			break;

		case 2:
			gprsView.setImageDrawable(drawable);
			break;
		}
	}

	/**
	 * In 12-hour format Calendar.HOUR reports midnight and noon as 0, so 0 is shown as 12. Each
	 * value is split into tens and ones digits, e.g. 9 becomes 0 and 9, 47 becomes 4 and 7.
	 */
	private void updateClock(boolean animating) {
		Context context = getApplicationContext();

		Calendar calendar = Calendar.getInstance();
		int hour;
		if (AlarmUtils.is24HourFormat(context)) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = calendar.get(Calendar.HOUR);
			if (hour == 0) {
				hour = 12;
			}
		}
		int minute = calendar.get(Calendar.MINUTE);

		String amPm = AlarmUtils.getAmPmMarker(context, calendar);
		amPmView.setText(amPm);

		hourView.setDigits(hour / 10, hour % 10, animating);
		minuteView.setDigits(minute / 10, minute % 10, animating);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E");
		Date curDate = new Date(calendar.getTimeInMillis());
		String mYear = sdf.format(curDate);
		dateView.setText(mYear);
	}

	/**
	 * Reads the shared next alarm from AlarmStateManager; when there is none, the text and icon
	 * are both cleared.
	 */
	private void updateNextAlarm() {
		AlarmInstance nextAlarm = AlarmStateManager.nextAlarm;
		getApplicationContext();
		if (nextAlarm != null) {
			String time = formatAlarmTime(nextAlarm.getAlarmTime());
			nextAlarmView.setText(time);
			alarmIconView.setImageResource(R.drawable.icon_alarm);
		} else {
			nextAlarmView.setText("");
			alarmIconView.setImageDrawable(null);
		}
	}

	/**
	 * More than seven days ahead yields only month and day; an alarm later today yields time plus
	 * AM/PM marker; anything else within the week also appends the weekday.
	 */
	public static String formatAlarmTime(Calendar calendar) {
		Context context = AppContext.getContext();
		Calendar now = Calendar.getInstance();
		Date alarmDate = new Date(calendar.getTimeInMillis());

		// 7 * 24 * 3600000 is 604800000 ms, which still fits in an int before the comparison
		// widens it to long.
		if ((calendar.getTimeInMillis() - now.getTimeInMillis()) > 7 * 24 * 3600000) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d");// eg: Feb 29
			String dateText = sdf.format(alarmDate);
			return dateText;
		}

		String hour = AlarmUtils.formatCalendarTime(calendar, context);
		String amPm = AlarmUtils.getAmPmMarker(context, calendar);
		String dateString = hour + amPm;
		if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == now
						.get(Calendar.DAY_OF_YEAR)) {
			return dateString;// 05:30 AM
		}

		SimpleDateFormat sdf = new SimpleDateFormat("E");// eg: Mon
		String dateText = sdf.format(alarmDate);
		return dateString + " " + dateText;// 05:30 AM Mon
	}

	private int tipStep = 0;

	@Override
	public boolean handleMessage(Object who, int what, int result, Object... args) {
		switch (what) {
		case 1:
		case 2:
		case 3:
			updateClock(true);
			break;
		}
		return false;
	}

	@Override
	public long getMessageHandlerId() {
		return messageHandlerId;
	}

	@Override
	public long getMessageGroupId() {
		return 1L;
	}

	/**
	 * Starts one shared fade-out on all eight controls. The listener makes them INVISIBLE as the
	 * animation starts, so they stay hidden after it finishes and showViews sees them as hidden.
	 */
	private final Runnable fadeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (clockView == null) {
				return;
			}
			if(!isLightOn())
			{
				return;
			}
			fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (clockView == null) {
						return;
					}
					exitView.setVisibility(View.INVISIBLE);
					lightView.setVisibility(View.INVISIBLE);
					gprsView.setVisibility(View.INVISIBLE);
					wifiView.setVisibility(View.INVISIBLE);
					dateView.setVisibility(View.INVISIBLE);
					nextAlarmView.setVisibility(View.INVISIBLE);
					alarmIconView.setVisibility(View.INVISIBLE);
					colorButton.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
			wifiView.startAnimation(fadeOutAnim);
			exitView.startAnimation(fadeOutAnim);
			gprsView.startAnimation(fadeOutAnim);
			lightView.startAnimation(fadeOutAnim);
			dateView.startAnimation(fadeOutAnim);
			nextAlarmView.startAnimation(fadeOutAnim);
			alarmIconView.startAnimation(fadeOutAnim);
			colorButton.startAnimation(fadeOutAnim);
		}
	};
	
	/**
	 * The null check keeps repeated resumes from registering a second receiver; onPause nulls the
	 * field after unregistering.
	 */
	private void registerAlarmReceiver() {
		if(alarmReceiver == null)
		{
			alarmReceiver = new BroadcastReceiver () {
				@Override
				public void onReceive(Context context, Intent intent) {
					updateNextAlarm();
				}
			};
			IntentFilter filter = new IntentFilter ("com.fc.clock_action_widget_update_next_alarm");
			registerReceiver(alarmReceiver, filter);
		}
	}

	private void unregisterAlarmReceiver() {
		if(alarmReceiver != null)
		{
			unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}

	@Override
	public void onDataChanged(List<ToggleState> data, int what,
			Object... params) {
		// Only code 1 with a non-empty list is handled, updating the icon of each toggle in the
		// list.
		switch (what) {
		case 1:
			if (data == null || data.isEmpty()) {
				return;
			}
			for (ToggleState control : data) {
				updateIcon(control.id, control.state);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The screen-on timer restarts before the throttle check, so even ignored rapid clicks
		// keep the screen awake.
		resetScreenTimeout();

		if (!ClickThrottle.getInstance().tryAcquire()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_sleep:
			PromptCounter.getInstance()
					.decrement(10);
			enterSleepMode();
			break;
		case R.id.btn_color:
			nextColor();
			break;
		case R.id.btn_wifi:
			ToggleManager.getInstance(this)
					.refreshToggle(1);
			break;
		case R.id.btn_gprs:
			ToggleManager.getInstance(this)
					.refreshToggle(2);
			break;
		case R.id.btn_light:
			toggleFlashlight();
			break;
		case R.id.btn_exit:
			exitApp();
			break;
		default:
			break;
		}
	}

	/**
	 * On Android M and later without CAMERA permission this requests it with code 1 and returns;
	 * onRequestPermissionsResult then performs the toggle. Otherwise the flashlight is toggled at
	 * once and the icon follows the returned state.
	 */
	private void toggleFlashlight() {
		if (ActivityCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA },
					1);
		} else {
			lightView
					.setImageResource(flashlight.toggle() ? R.drawable.sleep_icon_flashlight_on
							: R.drawable.sleep_icon_flashlight_off);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the CAMERA request made with code 1 is handled; a grant toggles the flashlight, a
		// denial shows a short toast.
		if (requestCode != 1 || permissions.length <= 0
				|| !permissions[0].equals(Manifest.permission.CAMERA)) {
			return;
		} else {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				lightView
						.setImageResource(flashlight.toggle() ? R.drawable.sleep_icon_flashlight_on
								: R.drawable.sleep_icon_flashlight_off);
			} else {
				Toast.makeText(this, R.string.tip_no_carame_permission,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
