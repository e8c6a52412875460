/*
 * Draws a countdown ring: a thin base circle in circleColor, a filled dot on the ring that marks
 * progress, and a thicker arc in indicatorColor. setProgress turns seconds into an angle that both
 * the dot and the arc read in onDraw. The animation methods update the same fields (progressAngle,
 * arcElapsedAngle, arcStartAngle, indicatorRadius, circleWidth) from animator callbacks and call
 * invalidate, so each frame is drawn from whatever values they last wrote. The ring size comes
 * from the static diameter, not from the view's measured size.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AnimUtils;

public class TimerCircleView extends View {

	private int innerCircleRadius = 0;// 半径
	private float circleWidth = 0f;// 宽度
	private float indicatorRadius = 0f;// 按钮半径
	private float indicatorWidth = 0f;// 按钮宽
	private float indicatorHeight = 0;// 按钮高
	private Paint circlePaint = null;// 主圆画笔
	private Paint indicatorPaint = null;// 按钮画笔
	private Paint sparePaint = null;// 备用画笔
	/**
	 * Computed once at class load and shared by all instances; initPaints copies half of it into
	 * innerCircleRadius, so changing it later only affects views built afterwards.
	 */
	public static int diameter = DisplayUtils.dp2px(AppContext.getContext(), 229.0f);

	private int circleColor = 0x000000;// 主圆的颜色
	/**
	 * Degrees clockwise from 12 o'clock, as polarCoordinate expects.
	 */
	private float progressAngle = 0;// 作为最终的夹角
	/**
	 * Sweep passed to drawArc, where negative values sweep counterclockwise. For example, progress
	 * 90 gives -270, so the arc runs from 12 o'clock back through 9 and 6 to 3 o'clock, ending
	 * under the dot.
	 */
	private float arcElapsedAngle = 0;// 圆弧夹角
	private float arcStartAngle = 270;// 圆弧开始角度
	private int indicatorColor = 0xFFFFC633;
	private int circleProcessWidth = DisplayUtils.dp2px(AppContext.getContext(), 3f);
	private boolean counterclockwise = true;

	public TimerCircleView(Context context) {
		super(context);
		initPaints();
	}

	public TimerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TimerCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimerCircleView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initPaints();
	}

	private void initPaints() {
		innerCircleRadius = diameter / 2;
		circleWidth = DisplayUtils.dp2px(AppContext.getContext(), 1f);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sparePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Zero hides the dot until playEntranceAnimation grows it.
		indicatorRadius = 0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// The same paint is restyled for the arc further down, so colour, width and style must be
		// set again at the start of each draw.
		circlePaint.setColor(circleColor);
		circlePaint.setStrokeWidth(circleWidth);
		circlePaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(centerX, centerY, innerCircleRadius, circlePaint);
		// draw a point on circle
		indicatorPaint.setStrokeWidth(0);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		// polarCoordinate returns 0 for angles outside 0..360, which would put the dot at the
		// view's top-left corner.
		if (progressAngle < 0) {
			progressAngle = 0;
		}
		// The dot's centre sits a quarter of the ring width outside the base radius.
		double pointX = polarCoordinate(progressAngle,
				innerCircleRadius+(circleWidth / 4f), centerX, true);
		double pointY = polarCoordinate(progressAngle,
				innerCircleRadius+(circleWidth / 4f), centerY, false);

		canvas.drawCircle((float) pointX, (float) pointY, indicatorRadius,
				indicatorPaint);

		circlePaint.setStrokeWidth(circleProcessWidth);
		circlePaint.setColor(indicatorColor);
		circlePaint.setStyle(Paint.Style.STROKE);

		float top = centerY - innerCircleRadius;
		float left = centerX - innerCircleRadius;
		float right = centerX + innerCircleRadius;
		float bottom = centerY + innerCircleRadius;
		float startAngle = arcStartAngle;
		float sweepAngle = arcElapsedAngle;
		// The bounding square of the base circle, so the arc lies on the ring.
		canvas.drawArc(new RectF(left, top, right, bottom), startAngle,
				sweepAngle, false, circlePaint);
	}

	// Point on the circle for an angle measured clockwise from 12 o'clock
	private double polarCoordinate(float angle, float r, float centerAxis,
			boolean isXAxis) {
		// Stays 0 when angle falls in no branch (below 0, above 360, or NaN).
		double polar = 0;
		double theta = 0;
		// degrees to radians
		if (angle >= 0 && angle <= 90) {
			// 57.29577951308232 is degrees per radian. Example: angle 90 gives x = centre + r and
			// y = centre, which is 3 o'clock.
			theta = angle / 57.29577951308232;
			polar = isXAxis ? (centerAxis + r * Math.sin(theta))
					: (centerAxis - r * Math.cos(theta));
		} else if (angle > 270 && angle <= 360) {
			theta = (angle - 270) / 57.29577951308232;
			polar = isXAxis ? (centerAxis - r * Math.cos(theta))
					: (centerAxis - r * Math.sin(theta));
		} else if (angle > 180 && angle <= 270) {
			theta = (angle - 180) / 57.29577951308232;
			polar = isXAxis ? (centerAxis - r * Math.sin(theta))
					: (centerAxis + r * Math.cos(theta));
		} else if (angle > 90 && angle <= 180) {
			// Screen y grows downward, so angle 180 gives theta of pi/2, x = centre and y = centre
			// + r, which is 6 o'clock.
			theta = (angle - 90) / 57.29577951308232;
			polar = isXAxis ? (centerAxis + r * Math.cos(theta))
					: (centerAxis + r * Math.sin(theta));
		}
		return polar;
	}

	// 进度说明 大圆圈倒计时
	public void setProgress(double currentSecond, double totalSecond) {
		// Example: 30 of 120 seconds gives 90 degrees. With a totalSecond of 0 the result is
		// infinity or NaN, and the dot falls to polarCoordinate's 0.
		progressAngle = (float) ((currentSecond / totalSecond) * 360);
		arcElapsedAngle = progressAngle - 360;
		invalidate();
	}

	public void startAnimation() {
		// Winds the dot back to 12 o'clock over 500 ms, keeping the sweep tied to it so the arc
		// grows to a full -360 ring.
		AnimUtils.animateFloat(progressAngle, 0, 500,
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						progressAngle = (float) animation.getAnimatedValue();
						arcElapsedAngle = progressAngle - 360;
						invalidate();
					}
				});
		// Starts after the first animator's 500 ms. Over 800 ms it rotates the arc start
		// counterclockwise and shrinks a clockwise sweep from 360 to 0.
		Animator fadeIn = AnimUtils.createFloatAnimator(0f, 360f, 800,
				new AccelerateDecelerateInterpolator(),
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float angle = (float) animation.getAnimatedValue();
						// Keeps the start angle within 0..360. Example: angle 300 gives 360 - 300
						// + 270 = 330; at 360 the start is back at 270 with a sweep of 0.
						if (angle <= 270) {
							arcStartAngle = 270 - angle;
						} else {
							arcStartAngle = 360 - angle + 270;
						}
						arcElapsedAngle = 360 - (float) animation
								.getAnimatedValue();
						invalidate();
					}
				});
		fadeIn.setStartDelay(500);
		fadeIn.start();
	}

	/**
	 * Like the other setters, this does not call invalidate, so the change shows on the next draw.
	 */
	public void setCirclrColor(int color) {
		circleColor = color;
	}

	/**
	 * Grows the dot from 0 to half of 18dp and settles it at half of 14dp over 350 ms, while the
	 * ring thickens from 1dp to 3dp over 300 ms.
	 */
	public void playEntranceAnimation() {
		indicatorRadius = 0;
		AnimUtils.createFloatAnimatorValues(350,
				new AccelerateDecelerateInterpolator(),
				new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(final ValueAnimator animation) {
						final float value = (Float) animation
								.getAnimatedValue();
						indicatorRadius = value;
						invalidate();
					}
				}, 0f, DisplayUtils.dp2px(AppContext.getContext(), 18f) / 2,
				DisplayUtils.dp2px(AppContext.getContext(), 14f) / 2).start();

		AnimUtils.createFloatAnimator(DisplayUtils.dp2px(AppContext.getContext(), 1f),
				DisplayUtils.dp2px(AppContext.getContext(), 3f), 300,
				new AccelerateDecelerateInterpolator(),
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (float) animation.getAnimatedValue();
						circleWidth = value;
						invalidate();
					}
				}).start();
	}

	/**
	 * Shrinks the dot to 0 over 500 ms and thins the ring back to 1dp over 300 ms, reversing
	 * playEntranceAnimation from the current values.
	 */
	public void playRetractAnimation() {
		AnimUtils.createFloatAnimator(indicatorRadius, 0, 500,
				new AccelerateDecelerateInterpolator(),
				new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// The cast to int makes the radius step in whole pixels.
						int value = (int) ((float) animation.getAnimatedValue());
						indicatorRadius = value;
						invalidate();
					}
				}).start();
		AnimUtils.createFloatAnimator(circleWidth,
				DisplayUtils.dp2px(AppContext.getContext(), 1f), 300,
				new AccelerateDecelerateInterpolator(),
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (float) animation.getAnimatedValue();
						circleWidth = value;
						invalidate();
					}
				}).start();
	}

	public int getmCircleIndicatorColor() {
		return indicatorColor;
	}

	public void setmCircleIndicatorColor(int mCircleIndicatorColor) {
		this.indicatorColor = mCircleIndicatorColor;
	}

	public float getmCircleWidth() {
		return circleWidth;
	}

	public void setmCircleWidth(float mCircleWidth) {
		this.circleWidth = mCircleWidth;
	}

	public int getmInnerCircleR() {
		return innerCircleRadius;
	}

	/**
	 * Overrides the radius taken from diameter; the base circle, the dot's path and the arc bounds
	 * all use it.
	 */
	public void setmInnerCircleR(int mInnerCircleR) {
		this.innerCircleRadius = mInnerCircleR;
	}

	public int getmCircleColor() {
		return circleColor;
	}

	public void setmCircleColor(int mCircleColor) {
		this.circleColor = mCircleColor;
	}

	public void setmIsCounterclockwise(boolean mIsCounterclockwise) {
		this.counterclockwise = mIsCounterclockwise;
	}

	public float getmArcEplasedAngle() {
		return arcElapsedAngle;
	}

	public void setmArcEplasedAngle(float mArcEplasedAngle) {
		this.arcElapsedAngle = mArcEplasedAngle;
	}

	public int getmCircleProcessWidth() {
		return circleProcessWidth;
	}

	/**
	 * Stroke width of the progress arc only; the base circle uses circleWidth.
	 */
	public void setmCircleProcessWidth(int mCircleProcessWidth) {
		this.circleProcessWidth = mCircleProcessWidth;
	}
}
