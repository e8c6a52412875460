/*
 * Spin wheel control: inflates a layout with a start button, a wheel image and a background image,
 * and may load the wheel picture from a configured URL. Tapping the button only tells the
 * LotteryListener to start a draw. The caller then calls rotateToSection with the chosen section.
 * That call animates the wheel's rotation with an ObjectAnimator and forwards each frame and the
 * final section to the same listener. The cumulative rotation and the last section are kept
 * between spins so each new spin continues from where the previous one stopped.
 */
package com.fc.clock.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.listener.LotteryListener;

public class TurnTableView extends ConstraintLayout implements View.OnClickListener {

    ImageView startLotteryView;
    ImageView turntableView;
    ImageView turntableBgView;
    private Context context;

    private LotteryListener rotateListener;
    private int minTimes = 5;
    private int varTime;
    /**
     * 45 degrees per section gives eight sections per full turn.
     */
    private float degreesPerSection = 45;
    /**
     * Absolute rotation in degrees; it keeps growing across spins and is never reduced modulo 360.
     */
    private float currentRotation = 0;
    private int lastSection;
    private String imageUrl;
    private ObjectAnimator rotateAnimator;
    int counter = 0;

    /**
     * Glide decodes the wheel image at 670 × 670 and scales it with fitCenter.
     */
    RequestOptions glideOptions = new RequestOptions().override(670, 670).fitCenter();

    public TurnTableView(Context context) {
        this(context, null);
    }

    public TurnTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_turn_table, this);
        if (attrs != null) {
            // Attributes are read from the styleable. Without attrs the fields keep
            // minTimes 5 and varTime 0, which makes every spin take zero time.
            TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.turntableView);
            varTime = typedArray.getInteger(R.styleable.turntableView_tt_var_time, 120);
            minTimes = typedArray.getInteger(R.styleable.turntableView_tt_min_times, 3);
            typedArray.recycle();
        }

        imageUrl = ConfigController.getInstance().getTurntableImageUrl();

        startLotteryView = view.findViewById(R.id.start_lottery);
        turntableView = view.findViewById(R.id.turntable);
        turntableBgView = view.findViewById(R.id.turntable_bg);

        // With an empty URL the image set in the layout stays in place.
        if (!imageUrl.isEmpty()) {
            Glide.with(context).load(imageUrl).apply(glideOptions).into(turntableView);
        }

        startLotteryView.setOnClickListener(this);
    }

    public void setmMinTimes(int minTimes) {
        this.minTimes = minTimes;
    }

    public void setmVarTime(int varTime) {
        this.varTime = varTime;
    }

    @Override
    public void onClick(View view) {
        // The wheel does not spin here; rotation only starts when rotateToSection is called.
        if (view.getId() == R.id.start_lottery) {
            if (rotateListener != null) {
                rotateListener.startDraw();
            }
            Analytics.logEvent(new EventBuilder().setEventName("click_lottery_start"));
        }
    }

    public void setStartLotteryEnabled(boolean enabled) {
        // Both flags are set so the button neither reacts to taps nor shows as active while
        // disabled.
        startLotteryView.setClickable(enabled);
        startLotteryView.setEnabled(enabled);
    }

    public void setRotateListener(LotteryListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void rotateToSection(int section) {
        // Adds minTimes full turns and moves from the last section to the new one. Example with
        // minTimes 3 from rest: section 2 gives 1080 + 90 = 1170. Then section 5 gives 1080 + 225
        // + 1170 − 90 = 2385. The wheel's angle modulo 360 always ends at section × 45.
        float nextRotation = (int) (minTimes * 360 + section * degreesPerSection + currentRotation - (lastSection == 0 ? 0 : lastSection * degreesPerSection));
        // Counts the 45-degree steps covered, e.g. (2385 − 1170) / 45 = 27.
        int times = (int) ((nextRotation - currentRotation) / degreesPerSection);

        rotateAnimator = ObjectAnimator.ofFloat(turntableView, "rotation", currentRotation, nextRotation);
        // State is updated as soon as the spin starts, so the next call computes its start from
        // this target.
        currentRotation = nextRotation;
        lastSection = section;
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each section step takes varTime milliseconds: 26 steps at 120 ms give 3120 ms.
        rotateAnimator.setDuration(times * varTime);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (rotateListener != null) {
                    // Reports the section that was passed in, with an empty string as the second
                    // argument.
                    rotateListener.onDrawResult(section, "");
                }
            }
        });
        rotateAnimator.start();
    }

    public void cancelRotation() {
        if (rotateAnimator != null) {
            // Pausing keeps the animator's position, so resumeRotation continues the same spin
            // from there.
            rotateAnimator.pause();
            turntableView.clearAnimation();
        }
    }

    public void resumeRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.resume();
        }
    }
}
