/*
 * Binds the stopwatch screen's views to a StopwatchController: button clicks go to the controller,
 * and the controller calls back into this layout to update the time text, the visible buttons, the
 * lap list and the StopwatchClockView ring. setManager must run before the buttons are pressed and
 * before onTick, onStart or applyTheme, since they read manager. Reset and start also slide the
 * clock container out and in when slideEnabled is set, with the animating flag limiting the
 * slide-in to once per run until the next reset.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.listener.ClockAnimationListener;
import com.fc.clock.stopwatch.LapAdapter;
import com.fc.clock.stopwatch.StopwatchController;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.ui.RateDialogHelper;
import com.fc.clock.utils.DrawableLoader;
import com.fc.clock.utils.FontUtils;

public class StopwatchMainLayout extends RelativeLayout implements View.OnClickListener, ClockAnimationListener, StopwatchController.StopwatchListener {

    private View mainView = null;
    private RelativeLayout clockContainer = null;
    private StopwatchClockView clockView = null;
    private View lessHourView = null;
    private TextView moreHourText = null;
    private TextView minSecText = null;
    private TextView tenMilSecText = null;
    private ImageView startButton = null;
    private TextView resetButton = null;
    private TextView deleteButton = null;
    private View startButtonLayout = null;
    private View resetButtonLayout = null;
    private View deleteButtonLayout = null;
    private RecyclerView lapList = null;
    private LapAdapter lapAdapter = null;

    /**
     * Zero digit formatted with the default locale, so the reset display uses that locale's
     * digits; onReset builds 00:00 and .00 from it.
     */
    private String zeroText = String.format("%d", 0);

    private StopwatchController manager = null;
    private Context context = null;

    private Drawable playIcon = null;
    private Drawable pauseIcon = null;
    private boolean slideEnabled;
    /**
     * Set by the first onStart after a reset and cleared by onReset, so later starts skip slideIn.
     */
    private boolean animating;
    /**
     * Vertical offset in pixels that the clock container slides between.
     */
    private int slideDistance;

    public StopwatchMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainView = findViewById(R.id.stopwatch_main);
        clockContainer = (RelativeLayout) findViewById(R.id.stopwatch_clock_main);
        clockView = (StopwatchClockView) findViewById(R.id.stopwatch_clock);
        lessHourView = findViewById(R.id.stopwatch_time_less_hour);
        moreHourText = (TextView) findViewById(R.id.stopwatch_time_more_hour);
        minSecText = (TextView) findViewById(R.id.stopwatch_time_min_sec);
        tenMilSecText = (TextView) findViewById(R.id.stopwatch_time_ten_mil_sec);

        FontUtils.applyLightFont(moreHourText, minSecText, tenMilSecText);

        startButton = (ImageView) findViewById(R.id.timer_start_button);
        resetButton = (TextView) findViewById(R.id.timer_reset_botton);
        deleteButton = (TextView) findViewById(R.id.timer_delete_button);
        startButtonLayout = findViewById(R.id.timer_start_button_layout);
        resetButtonLayout = findViewById(R.id.timer_reset_button_layout);
        deleteButtonLayout = findViewById(R.id.timer_delete_button_layout);

        lapList = (RecyclerView) findViewById(R.id.stopwatch_lap_list);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        lapList.setLayoutManager(llm);
        this.lapAdapter = new LapAdapter(context);
        this.lapList.setAdapter(lapAdapter);

        startButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // One full ring equals 30000 of the units manager.getElapsed returns.
        clockView.setSecACircle(30000);
        // The button with the delete id is relabeled as the lap button; its click records a lap.
        deleteButton.setText(R.string.lap);

        playIcon = getResources().getDrawable(R.drawable.floating_icon_play);
        pauseIcon = getResources().getDrawable(R.drawable.floating_icon_pause);
    }

    public void setManager(StopwatchController controller) {
        this.manager = controller;
        // This layout is registered as both listeners, and any laps the controller already holds
        // are shown at once.
        this.manager.setListeners(this, this);
        this.lapAdapter.updateLaps(this.manager.getLaps());
    }

    public void requestStart() {
        manager.requestStart();
    }

    @Override
    public void onTick(String milliseconds) {
        tenMilSecText.setText(milliseconds);
        // The fraction text arrives preformatted, while the ring is driven by the controller's
        // elapsed count.
        clockView.setElapsedSeconds(manager.getElapsed());
    }

    @Override
    public void onTimeChanged(String time) {
        // A five-character string such as 07:42 goes in the short display; any other length, such
        // as 1:07:42, switches to the single long text view.
        if (time.length() == 5) {
            lessHourView.setVisibility(View.VISIBLE);
            moreHourText.setVisibility(View.GONE);
            minSecText.setText(time);
        } else {
            lessHourView.setVisibility(View.GONE);
            moreHourText.setVisibility(View.VISIBLE);
            moreHourText.setText(time);
        }
    }

	@Override
	public void onClick(View view) {
            int viewId = view.getId();
            switch(viewId) {
            case R.id.timer_delete_button:
                manager.recordLap();
                break;

            case R.id.timer_reset_botton:
            	// The rate dialog helper is called on every reset press, before the controller
            	// resets.
            	RateDialogHelper.showRateDialogDefault(getContext());
                manager.reset();
                break;

            case R.id.timer_start_button:
                // The usage count rises only when the press will start the stopwatch, so pausing
                // does not count.
                if (!manager.isRunning()) {
                	AppSettings settings = AppSettings.getInstance(AppContext.getInstance());
                	settings.setUseStopwatchCount(settings.getUseStopwatchCount() + 1);
                }
                manager.toggle();
                break;
            default:
                break;
            }
	}

	@Override
    public void onReset() {
        // Returns to the idle look: play icon, neither reset nor lap button, short time display at
        // zero, and an empty ring and lap list.
        startButton.setImageDrawable(playIcon);
        resetButtonLayout.setVisibility(View.GONE);
        deleteButtonLayout.setVisibility(View.GONE);
        lessHourView.setVisibility(View.VISIBLE);
        moreHourText.setVisibility(View.INVISIBLE);
        minSecText.setText("" + zeroText + zeroText + ":" + zeroText + zeroText);
        tenMilSecText.setText("." + zeroText + zeroText);
        clockView.reset();
        lapAdapter.clear();
        // Clearing the flag lets the next onStart slide the clock back in.
        animating = false;
        if (slideEnabled) {
            slideOut();
            // The lap list hides at once; slideIn shows it again only when its animation ends.
            lapList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRunning() {
        // Running shows pause and the lap button; onStopped shows play and the reset button
        // instead.
        startButton.setImageDrawable(pauseIcon);
        resetButtonLayout.setVisibility(View.GONE);
        deleteButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopped() {
        startButton.setImageDrawable(playIcon);
        resetButtonLayout.setVisibility(View.VISIBLE);
        deleteButtonLayout.setVisibility(View.GONE);

    }

    @Override
	public void onStart() {
        if (!animating) {
            animating = true;
            slideIn();
        }
        // Laps are refreshed from the latest list on every start, and the ring's pulse is
        // replayed.
        lapAdapter.updateLaps(manager.getLatestLaps());
        clockView.start();
	}

	private void slideOut() {
        if (slideEnabled) {
            // Positive translationY moves the container down by slideDistance over 500 ms; slideIn
            // plays the reverse.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(clockContainer, "translationY", new float[] {0.0F, slideDistance});
            objectAnimator.setDuration(500L);
            objectAnimator.start();
        }
    }

    private void slideIn() {
        if (slideEnabled) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(clockContainer, "translationY", new float[] {slideDistance, 0.0F});
            objectAnimator.setDuration(500L);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list is made visible only when the slide-in finishes, not when it
                    // starts.
                    lapList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }



    /**
     * Does nothing without a theme config; otherwise it recolors the text, loads themed play,
     * pause and background drawables and recolors the ring.
     */
    public void applyTheme() {
        ThemeConfig config = ThemeManager.getInstance().getCurrentResources();
        if (config != null) {
            minSecText.setTextColor(config.getConfig().stopwatch.timeTextColor);
            tenMilSecText.setTextColor(config.getConfig().stopwatch.timeTextColor);
            moreHourText.setTextColor(config.getConfig().stopwatch.timeTextColor);

            lapAdapter.applyTheme();
            deleteButton.setTextColor(config.getConfig().stopwatch.buttonTextColor);
            resetButton.setTextColor(config.getConfig().stopwatch.buttonTextColor);

            playIcon = DrawableLoader.getInstance().loadDrawable(ThemeManager.getInstance().currentThemeName, config.getConfig().stopwatch.playIcon);
            pauseIcon =  DrawableLoader.getInstance().loadDrawable(ThemeManager.getInstance().currentThemeName, config.getConfig().stopwatch.pauseIcon);
            Drawable bg =  DrawableLoader.getInstance().loadDrawable(ThemeManager.getInstance().currentThemeName, config.getConfig().stopwatch.startButtonBackground);

            startButton.setBackground(bg);
            // State 1 shows the pause icon and any other state the play icon, so the button
            // matches the current state with the new drawables.
            if (manager.getState() == 1) {
                startButton.setImageDrawable(pauseIcon);
            } else {
                startButton.setImageDrawable(playIcon);
            }
            clockView.updateThemeColors();
        }
    }
}
