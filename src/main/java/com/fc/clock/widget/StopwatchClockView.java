/*
 * Draws a stopwatch ring: a background circle, an arc sweeping clockwise from 12 o'clock in
 * proportion to the elapsed count, and a dot at the arc's tip, with a short dot grow and a fading
 * accent ring played by start. setSecACircle must be called before setElapsedSeconds, since the
 * latter takes the count modulo secACircle and a zero value throws ArithmeticException. Bounds
 * come from onSizeChanged, colors from resources and later updateThemeColors, and onDraw reads all
 * of this shared state.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fc.clock.R;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.utils.AnimUtils;

public class StopwatchClockView extends View {
	private int circleRadius = 0;
	/**
	 * Radius of the path the dot follows; set equal to circleRadius, so the dot rides on the drawn
	 * ring.
	 */
	private int innerRadius;
	private int circleBgColor;
	private int accentColor;
	private int arcColor;
	private RectF circleBounds = null;
	private RectF arcBounds = null;

	private Paint dotPaint = null;
	private Paint pulsePaint = null;
	private Paint arcPaint = null;

	/**
	 * Radius of the accent ring drawn while pulsing; alphaAnimator moves it from baseRadius to
	 * three times that.
	 */
	private float pulseRadius;
	private float dotRadius;
	private int secACircle;
	private float degreesPerUnit;
    private int currentTick = 0;
	/**
	 * True once the count has passed at least one full circle; onDraw then draws the whole ring in
	 * arcColor instead of a partial arc.
	 */
	private boolean finished;
	private float baseRadius;
	private boolean pulsing;

	private ValueAnimator pulseAnimator;
	private ValueAnimator alphaAnimator;

	public StopwatchClockView(Context context) {
		this(context, null);
	}

	public StopwatchClockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StopwatchClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		currentTick = 0;
		accentColor = this.getResources().getColor(R.color.accent_color);
		circleBgColor = this.getResources().getColor(R.color.stopwatch_circle_bg);
		arcColor = this.getResources().getColor(R.color.white);
		circleRadius = getResources()
				.getDimensionPixelSize(R.dimen.stopwatch_clock_circle_radius);
		innerRadius = circleRadius;
		dotRadius = getResources().getDimensionPixelSize(
				R.dimen.stopwatch_clock_dot_radius);
		pulseRadius = dotRadius * 2.0F;
		baseRadius = pulseRadius;
		circleBounds = new RectF();
		arcBounds = new RectF();
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.stopwatch_clock_circle_width));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(getResources().getColor(R.color.white));
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(getResources().getColor(R.color.white));
		pulsePaint = new Paint();
		pulsePaint.setAntiAlias(true);
		pulsePaint.setColor(accentColor);
		pulseAnimator = ValueAnimator.ofFloat(
				new float[] { dotRadius, dotRadius * 2.0F, dotRadius });
		pulseAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						StopwatchClockView.this.dotRadius = ((Float) animation
								.getAnimatedValue()).floatValue();
						StopwatchClockView.this.invalidate();
					}
				});
		pulseAnimator.setDuration(200L);
		alphaAnimator = AnimUtils.createFloatAnimator(pulseRadius,
				pulseRadius * 3.0F, 130, new LinearInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						StopwatchClockView.this.pulseRadius = ((Float) animation
								.getAnimatedValue()).floatValue();
						// Fades the ring as it grows: at pulseRadius equal to baseRadius the alpha
						// is 192 - 128/2 = 128, and at three times baseRadius it is 192 - 384/2 =
						// 0.
						int alpha = (int) (192.0F - 128.0F
								* StopwatchClockView.this.pulseRadius
								/ StopwatchClockView.this.baseRadius / 2.0F);
						StopwatchClockView.this.pulsePaint.setAlpha(alpha);
						StopwatchClockView.this.invalidate();
					}
				});
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			public void onAnimationCancel(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				StopwatchClockView.this.pulsing = false;
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationStart(Animator animation) {
				StopwatchClockView.this.pulsing = true;
			}
		});
		// The delay lets the 200 ms dot pulse get under way before the ring starts to expand.
		alphaAnimator.setStartDelay(100L);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBounds(w, h);
	}

	private void updateBounds(int width, int height) {
		// Skipped until the view has a real size, leaving the bounds unchanged.
		if ((width == 0) || (height == 0))
			return;
		// Integer division runs before the float conversion, so a width of 301 gives a center of
		// 150, not 150.5.
		float centerX = width / 2;
		float centerY = height / 2;
		this.circleBounds.set(centerX - this.circleRadius, centerY - this.circleRadius,
				centerX + this.circleRadius, centerY + this.circleRadius);
		this.arcBounds.set(centerX - this.innerRadius, centerY - this.innerRadius, centerX
				+ this.innerRadius, centerY + this.innerRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = 0.0F;
		float y = 0.0F;
		if (finished) {
			arcPaint.setColor(arcColor);
			canvas.drawOval(circleBounds, arcPaint);
		} else {
			arcPaint.setColor(circleBgColor);
			canvas.drawOval(circleBounds, this.arcPaint);
			arcPaint.setColor(arcColor);
			// Starts at -90 degrees (top) and sweeps degreesPerUnit per tick, e.g. 15000 ticks at
			// 0.012 degrees each gives 180 degrees.
			canvas.drawArc(circleBounds, -90.0F, degreesPerUnit
					* this.currentTick, false, this.arcPaint);
		}
		// position of the dot on the circle, starting at 12 o'clock
		double radians = (float) (degreesPerUnit * this.currentTick * 3.141592653589793D / 180.0D);
		// Sine for x and negative cosine for y put angle 0 at the top and turn clockwise on
		// screen: at 90 degrees the dot sits at the right edge of the circle.
		x = (float) (arcBounds.centerX() + innerRadius * Math.sin(radians));
		y = (float) (arcBounds.centerY() + -innerRadius * Math.cos(radians));
		dotPaint.setColor(accentColor);
		canvas.drawCircle(x, y, dotRadius, dotPaint);
		// The pulse ring is drawn over the dot only between alphaAnimator's start and end
		// callbacks.
		if (this.pulsing)
			canvas.drawCircle(x, y, this.pulseRadius, this.pulsePaint);
	}

	public void setSecACircle(int seconds) {
		this.secACircle = seconds;
		float f = 360f;
		// Float division, so 30000 gives 0.012 degrees per unit.
		this.degreesPerUnit = f / secACircle;
	}

	public void reset() {
		this.currentTick = 0;
		this.finished = false;
		this.pulsing = false;
		invalidate();
	}

	public void setElapsedSeconds(int seconds) {
		// With secACircle 30000 and 45000 passed in, currentTick is 15000 (half the ring) and
		// finished is true because 45000 / 30000 is 1.
		this.currentTick = (seconds % this.secACircle);
		boolean completedCircle = false;
		if (seconds / this.secACircle != 0)
			completedCircle = true;
		this.finished = completedCircle;
		invalidate();
	}

	public void start() {
		// Cancelling first lets a repeated start replay both animations from their first frame,
		// with the dot and ring radii reset from the dimension.
		pulseAnimator.cancel();
		alphaAnimator.cancel();
		dotRadius = getResources().getDimensionPixelSize(
				R.dimen.stopwatch_clock_dot_radius);
		pulseRadius = dotRadius * 2.0F;
		dotPaint.setAlpha(128);
		pulseAnimator.start();
		alphaAnimator.start();
	}

	/**
	 * Only pulsePaint is recolored here, because onDraw sets the arcPaint and dotPaint colors on
	 * every pass; with no theme config the resource colors stay.
	 */
	public void updateThemeColors() {
		ThemeConfig config = ThemeManager.getInstance().getCurrentResources();
		if (config != null) {
			circleBgColor = config.getConfig().stopwatch.circleBgColor;
			arcColor = config.getConfig().stopwatch.arcColor;
			accentColor = config.getConfig().stopwatch.accentColor;
			pulsePaint.setColor(accentColor);
			invalidate();
		}
	}
}
