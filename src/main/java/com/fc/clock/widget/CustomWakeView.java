/*
 * Provides a press-and-slide control: a finger pressed on the centred ring icon slides left to
 * snooze or right to dismiss, and tapping a highlighted side icon does the same. onLayout sets a
 * press box around the icon, onTouch tracks the gesture, and setPointX maps the finger's distance
 * past the box to a value from -1 to 1 that transforms the ring and side icons. On release
 * SlideListener fires once the finger is a full threshold past the box, then a bounce or
 * slide-back animation runs. While not pressed, two repeating animators grow and fade a
 * translucent circle over the children.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.Ripple;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.widget.animation.InterpolatorFactory;

public class CustomWakeView extends LinearLayout
        implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, View.OnTouchListener {

    private static final Interpolator linearInterpolator = new LinearInterpolator();
    private static final Interpolator rippleInterpolator = new Ripple.RippleInterpolator();

    // UI Elements
    private ImageView ringIcon;

    // Rings
    private Paint paint;

    // Interaction
    private boolean pressed = false;
    /**
     * Edges of the press box in this view's coordinates: a rectangle 1.5 times the ring icon's
     * size, centred in the view and recomputed on every layout.
     */
    private int topBound;
    private int bottomBound;
    private int leftBound;
    private int rightBound;
    /**
     * Slide distance in pixels past the press box that counts as a full slide; setPointX reaches
     * ±1 there and onTouch only fires the listener at or beyond it.
     */
    private int threshold = DisplayUtils.dpToPx(AppContext.getContext(), 30.0F);

    // Ring animation
    private Animator pulseRingAnimator;
    private Animator pulseAlphaAnimator;
    /**
     * Multiplier on the paint's base alpha for the pulsing circle; 0 hides it.
     */
    private float alphaFactor = 1.0f;
    /**
     * Full radius of the pulsing circle at ringPhase 1, and half the side of the square that
     * invalidateRing repaints.
     */
    private float ringRadius = DisplayUtils.dpToPx(AppContext.getContext(), 80.0F);
    /**
     * Pulse progress from 0 to 1 that drawRipple passes to MathUtils.lerp between 0 and ringRadius
     * to get the circle's radius.
     */
    private float ringPhase = 0;

    // Dismiss and snooze icons
    private ImageView dismissButton;
    private ImageView dismissSelectedButton;
    private ImageView snoozeButton;
    private ImageView snoozeSelectedButton;
    private boolean snoozeEnabled = true;

    // Animators for icons
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;
    private AnimatorSet animatorSet;
    private ValueAnimator slideBackAnimator;

    // Listener
    private SlideListener slideListener;

    public CustomWakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CustomWakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        // Base alpha of 40 percent: 40 * 255 / 100 is 102 in integer arithmetic, later scaled by
        // alphaFactor.
        paint.setAlpha(40 * 255 / 100);
    }

    public void setOnSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ...compute the bounds for interaction
        if (ringIcon != null) {
            // Example: a 1080 px wide view with a 200 px icon gives leftBound (1080 - 300) / 2 =
            // 390 and rightBound 690.
            leftBound = (int) ((r - l - ringIcon.getWidth() * 1.5f) / 2);
            rightBound = (int) ((r - l + ringIcon.getWidth() * 1.5f) / 2);
            topBound = (int) ((b - t - ringIcon.getHeight() * 1.5f) / 2);
            bottomBound = (int) ((b - t + ringIcon.getHeight() * 1.5f) / 2);
            // Putting the point at the box centre gives setPointX an offset of 0, so the icons
            // return to their resting transforms after each layout.
            setPointX((leftBound + rightBound) / 2);
            invalidateRing();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The five ids must exist among the inflated children; a missing selected icon would make
        // the listener calls below throw.
        dismissButton = (ImageView) findViewById(R.id.close);
        dismissSelectedButton = (ImageView) findViewById(R.id.close_selected);
        snoozeButton = (ImageView) findViewById(R.id.snooze);
        snoozeSelectedButton = (ImageView) findViewById(R.id.snooze_selected);
        ringIcon = (ImageView) findViewById(R.id.wake_icon);

        snoozeSelectedButton.setOnClickListener(this);
        dismissSelectedButton.setOnClickListener(this);

        // onTouch always returns true, so the view keeps receiving the moves and release of any
        // gesture that starts on it.
        setOnTouchListener(this);
    }


    /**
     * Inside the press box the offset is 0; right of it x - rightBound, left of it x - leftBound
     * (negative), divided by threshold and clamped to ±1. Example: rightBound 690, threshold 90
     * and x = 735 give 0.5, so dismissButton gets 0.5 and 1.1 and dismissSelectedButton 0.5 and
     * 0.9165.
     */
    public void setPointX(float x) {
        float offset = 0;
        if (x < leftBound || x > rightBound) {
            offset = x - leftBound;
            if (offset > 0) {
                offset = -rightBound + offset + leftBound;
            }
        }
        float percent = (offset / threshold);
        if (percent > 1.0f) {
            percent = 1.0f;
        }
        if (percent < -1.0f) {
            percent = -1.0f;
        }
        float scaleBig = percent > 0 ? percent : 0;
        float scaleSmall = percent < 0 ? -percent : 0;
        ViewTransforms.apply(1.0f, 1.0f - Math.abs(percent), 0, 0, ringIcon);
        ViewTransforms.apply(1.0f - scaleBig, 1 + 0.2f * scaleBig, 0, 0, dismissButton);
        ViewTransforms.apply(scaleBig, 0.833f + 0.167f * scaleBig, 0, 0, dismissSelectedButton);
        ViewTransforms.apply(1.0f - scaleSmall, 1 + 0.2f * scaleSmall, 0, 0, snoozeButton);
        ViewTransforms.apply(scaleSmall, 0.833f + 0.167f * scaleSmall, 0, 0, snoozeSelectedButton);
    }

    /**
     * Repaints only the square of side 2 * ringRadius around the press box centre instead of the
     * whole view.
     */
    private void invalidateRing() {
        float centerX = (leftBound + rightBound) / 2;
        float centerY = (topBound + bottomBound) / 2;
        invalidate((int) (centerX - ringRadius),
                (int) (centerY - ringRadius),
                (int) (centerX + ringRadius),
                (int) (centerY + ringRadius));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press only counts when it lands inside the press box; elsewhere pressed stays
                // false, so the later moves and release are ignored.
                if (x >= leftBound && x <= rightBound && y >= topBound && y <= bottomBound) {
                    pressed = true;
                    updateAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    setPointX(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    setPointX(event.getX());
                    // Releasing inside the box plays the bounce; releasing outside slides the icon
                    // back from the finger's x to the centre.
                    if (x >= leftBound && x <= rightBound && y >= topBound && y <= bottomBound)
                        playPressBounce();
                    else
                        animateToCenter(x);
                    if (slideListener != null) {
                        // Fires only a full threshold past the box, where setPointX has reached
                        // ±1: with rightBound 690 and threshold 90, a release at x = 780 dismisses
                        // and one at 779 does not.
                        if (x >= rightBound + threshold) {
                            slideListener.onDismiss();
                        } else if (x <= leftBound - threshold && snoozeEnabled) {
                            slideListener.onSnooze();
                        }
                    }
                }
                // Cleared after the animations start; their end callbacks run later, so
                // updateAnimation then sees false and restarts the pulse.
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    animateToCenter(x);
                }
                break;
        }
        return true;
    }

    /**
     * Animates the point from the finger's x back to the box centre over 250 ms, calling setPointX
     * each frame, and restarts the pulse through updateAnimation on end or cancel.
     */
    private void animateToCenter(float current) {
        if (slideBackAnimator != null) {
            slideBackAnimator.cancel();
        }
        slideBackAnimator = ValueAnimator.ofFloat(current, (leftBound + rightBound) / 2);
        slideBackAnimator.setInterpolator(InterpolatorFactory.create(5, 2));
        slideBackAnimator.setDuration(250);
        slideBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float current = (float) valueAnimator.getAnimatedValue();
                setPointX(current);
            }
        });
        slideBackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                updateAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                updateAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        slideBackAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator.removeAllUpdateListeners();
            fadeInAnimator.removeAllListeners();
            fadeInAnimator = null;
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            // A null set makes playPressBounce build a fresh set and pair of fade animators on the
            // next release.
            animatorSet = null;
        }
        if (slideBackAnimator != null) {
            slideBackAnimator.cancel();
            slideBackAnimator.removeAllUpdateListeners();
            slideBackAnimator.removeAllListeners();
            slideBackAnimator = null;
        }
        // Released last because cancelling the set or slide-back above can fire cancel callbacks
        // that call updateAnimation and start a new pulse, which this then cancels.
        if (pulseRingAnimator != null) {
            pulseRingAnimator.cancel();
            pulseRingAnimator.removeAllListeners();
            pulseRingAnimator = null;
        }
        if (pulseAlphaAnimator != null) {
            pulseAlphaAnimator.cancel();
            pulseAlphaAnimator.removeAllListeners();
            pulseAlphaAnimator = null;
        }
    }

    /**
     * Builds the sequence once and reuses it: 250 ms from 0 to 1, then 250 ms back to 0, each
     * frame handled by onAnimationUpdate; its end or cancel restarts the pulse.
     */
    private void playPressBounce() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            fadeInAnimator = ValueAnimator.ofFloat(0, 1);
            fadeInAnimator.addUpdateListener(this);
            fadeInAnimator.setDuration(250);
            fadeInAnimator.setInterpolator(InterpolatorFactory.create(5, 0));
            fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
            fadeOutAnimator.addUpdateListener(this);
            fadeOutAnimator.setDuration(250);
            fadeOutAnimator.setInterpolator(InterpolatorFactory.create(5, 1));
            animatorSet.playSequentially(fadeInAnimator, fadeOutAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    updateAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    updateAnimation();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        animatorSet.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Driven only by the bounce animators: the ring icon's third transform value is its width
        // times the animated value, going from 0 to one full width and back.
        if (ringIcon != null){
            ViewTransforms.apply(1, 1,
                    ringIcon.getWidth() * (Float) animator.getAnimatedValue(), 0,
                    ringIcon);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_selected:
                if (slideListener != null) {
                    slideListener.onDismiss();
                }
                break;
            case R.id.snooze_selected:
                if (slideListener != null) {
                    slideListener.onSnooze();
                }
                break;
        }
    }

    /**
     * Scales the base alpha by alphaFactor with rounding, e.g. 102 * 0.5 + 0.5 gives 51, draws at
     * the view centre only when alpha and radius are both positive, and restores the base alpha so
     * later frames scale from it again.
     */
    private boolean drawRipple(Canvas canvas, Paint paint) {
        int oldAlpha = paint.getAlpha();
        int alpha = (int) (oldAlpha * alphaFactor + 0.5f);
        float radius = MathUtils.lerp(0, ringRadius, ringPhase);

        boolean ringDrawn = false;

        if (alpha > 0 && radius > 0) {
            // If alpha or scale is 0 don't draw.
            float centerX = getWidth() / 2;
            float centerY = getHeight() / 2;
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setAlpha(oldAlpha);
            ringDrawn = true;
        }
        return ringDrawn;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the circle over the children.
        super.dispatchDraw(canvas);
        drawRipple(canvas, paint);
    }

    public void refreshAnimation(){
        updateAnimation();
    }

    public void stopAnimation(){
        stopPulse();
    }

    /**
     * stopPulse runs first so any previous pair is cancelled before the fields are replaced. Both
     * animators last 1000 ms and repeat indefinitely, one raising ringPhase from 0 to 1 and one
     * lowering alphaFactor from 1 to 0, each repainting just the ring square.
     */
    private void startPulse() {
        int centerX = (leftBound + rightBound) / 2;
        int centerY = (topBound + bottomBound) / 2;
        stopPulse();

        ValueAnimator pulseRingAnimator = ValueAnimator.ofFloat(0, 1);
        pulseRingAnimator.setDuration(1000);
        pulseRingAnimator.setInterpolator(rippleInterpolator);
        pulseRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ringPhase = (Float) valueAnimator.getAnimatedValue();
                invalidateRing();
            }
        });
        pulseRingAnimator.setRepeatCount(-1);

        ValueAnimator pulseAlphaAnimator = ValueAnimator.ofFloat(1, 0);
        pulseAlphaAnimator.setDuration(1000);
        pulseAlphaAnimator.setInterpolator(linearInterpolator);
        pulseAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                alphaFactor = (Float) valueAnimator.getAnimatedValue();
                invalidateRing();
            }
        });
        pulseAlphaAnimator.setRepeatCount(-1);
        this.pulseRingAnimator = pulseRingAnimator;
        this.pulseAlphaAnimator = pulseAlphaAnimator;
        pulseRingAnimator.start();
        pulseAlphaAnimator.start();
    }

    /**
     * Does nothing when the value is unchanged; INVISIBLE rather than GONE keeps the snooze icons'
     * space in the layout.
     */
    public void setSnoozeEnabled(boolean isEnabled) {
        if (snoozeEnabled != isEnabled) {
            snoozeEnabled = isEnabled;
            if (snoozeButton != null) {
                snoozeButton.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            }
            if (snoozeSelectedButton != null){
                snoozeSelectedButton.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Call only after inflation, since both views are used directly.
     */
    public void setDismissIcons(final int dismiss, final int dismissSelected) {
        dismissButton.setImageResource(dismiss);
        dismissSelectedButton.setImageResource(dismissSelected);
    }

    public void setSnoozeIcons(final int snooze, final int snoozeSelected) {
        snoozeButton.setImageResource(snooze);
        snoozeSelectedButton.setImageResource(snoozeSelected);
    }

    private void updateAnimation() {
        if (!pressed) {
            startPulse();
        } else {
            stopPulse();
        }
    }

    /**
     * Cancelling keeps the fields; zeroing ringPhase and alphaFactor makes drawRipple skip the
     * circle, and the repaint clears the last drawn frame.
     */
    private void stopPulse() {
        if (pulseRingAnimator != null) {
            pulseRingAnimator.cancel();
        }
        if (pulseAlphaAnimator != null) {
            pulseAlphaAnimator.cancel();
        }
        ringPhase = 0.0f;
        alphaFactor = 0.0f;
        invalidateRing();
    }

    public void setRingDrawable(Drawable drawable) {
        if (ringIcon != null) {
            ringIcon.setImageDrawable(drawable);
        }
    }

    public void setSnoozeButtonDrawable(Drawable drawable) {
        if (snoozeButton != null) {
            snoozeButton.setImageDrawable(drawable);
        }
    }

    public void setDismissButtonDrawable(Drawable drawable) {
        if (dismissButton != null) {
            dismissButton.setImageDrawable(drawable);
        }
    }

    /**
     * Interface for listening to snooze and dismiss callbacks from the view.
     */
    public interface SlideListener {
        void onSnooze();

        void onDismiss();
    }
}
