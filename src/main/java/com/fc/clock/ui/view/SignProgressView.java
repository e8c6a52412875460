/*
 * Draws a horizontal progress bar whose progress point moves unevenly: the percentage is mapped to
 * a pixel position by getSecotion, which splits the width into four equal cells covering 0–5,
 * 5–30, 30–60 and 60–100. onMeasure sizes the view from its measure specs. onDraw then draws a
 * solid track from the point to the right edge, a gradient track from the left edge to the point,
 * milestone dots at passed cell boundaries and a dot at the point. setProgressValue only stores
 * the value.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

public class SignProgressView extends ProgressBar {
	private String logTag = SignProgressView.class.getSimpleName();

	private int[] gradientColors = new int[]{Color.parseColor("#ff984c"), Color.parseColor("#c427ff")};
	private int color = Color.parseColor("#000000");
	private Paint paint;

	/**
	 * Expected range is 0–100; only the top is clamped, and any value at or below 0 puts the point
	 * at the left edge.
	 */
	private int progressValue = 0;
	/**
	 * Pixels subtracted from each milestone dot's x so it sits slightly left of its cell boundary.
	 */
	private int circleOffset = 3;
	/**
	 * Set from the measured width in onDraw before getSecotion reads it, so getSecotion returns 0
	 * before the first draw.
	 */
	private float width;

	public SignProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
	}

	public SignProgressView(Context context) {
		this(context, null);
	}

	public SignProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Values above 100 become 100; the new value is only picked up by the next onDraw.
	 */
	public void setProgressValue(int progressValue) {
		if (progressValue > 100)
			progressValue = 100;
		this.progressValue = progressValue;
		Log.i("customView", "log: progressValue=" +progressValue);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int w, h;
		switch (widthModel) {
			case MeasureSpec.AT_MOST://wrap_content
				// With wrap_content the width is only the horizontal padding.
				w = getPaddingLeft() + getPaddingRight();
				break;
			case MeasureSpec.EXACTLY://match_parent
				w = widthSize;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				w = 0;
				break;
		}

		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		switch (heightModel) {
			case MeasureSpec.AT_MOST://wrap_content
				// With wrap_content the height is a tenth of the width, e.g. width 400 gives
				// height 40.
				h = w / 10;
				break;
			case MeasureSpec.EXACTLY://match_parent
				h = heightSize;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				h = 0;
				break;

		}
		Log.i("customView", "log: w="+w+" h="+h);
		setMeasuredDimension(w, h);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// Sizes scale with the view: width 400 and height 40 give min 4, stroke 6 and dot diameter
		// 8.
		float min = Math.min(w / 100F, h);
		Log.d(logTag, "" + min);
		float strokeWidth = min * 1.5F;
		Log.d(logTag, "" + strokeWidth);
		float circleWidth = min * 2F;
		width = w;
		float y = h / 2;
		float widthCell = width / 4;
		Log.d(logTag, "" + progressValue);
		float x = getSecotion();
		Log.d(logTag, "" + x);

		int length = gradientColors.length;
		int dst[] = new int[length];
		System.arraycopy(gradientColors, 0, dst, 0, length);

		// The paint is reused across draws and still holds the last gradient, so the shader is
		// cleared before drawing the plain track.
		paint.setShader(null);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(x, y, width, y, paint);

		// The gradient spans the full width, so a partly filled bar shows only the left share of
		// the color range.
		LinearGradient shader = new LinearGradient(0, y, width, y, dst, null, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawLine(0, y, x, y, paint);

		//第一个区域
		paint.setStrokeWidth(1);
		if (x > widthCell) {
			float radius = circleWidth / 2;
			canvas.drawCircle(radius + widthCell - circleOffset, y, radius, paint);
		}
		//第2个区域
		float widthCell2 = widthCell * 2;
		if (x > widthCell2) {
			float radius = circleWidth / 2;
			canvas.drawCircle(radius + widthCell - circleOffset, y, radius, paint);
			canvas.drawCircle(radius + widthCell2 - circleOffset, y, radius, paint);
		}
		//第3个区域
		if (x > widthCell * 3) {
			float radius = circleWidth / 2;
			canvas.drawCircle(radius + widthCell - circleOffset, y, radius, paint);
			canvas.drawCircle(radius + widthCell2 - circleOffset, y, radius, paint);
			canvas.drawCircle(radius + widthCell * circleOffset - circleOffset, y, radius, paint);
		}

		//画当前进度点
		float radius = circleWidth / 2;
		canvas.drawCircle(radius + x, y, radius, paint);
	}

	/**
	 * Example: width 400 gives cells of 100, and progress 45 falls in the 30–60 range, giving 200
	 * + 100 × 15 / 30 = 250.
	 */
	private float getSecotion(){
		float widthCell = width / 4;
		float w = 0;
		if (progressValue > 0 && progressValue <= 5) {
			w = widthCell * progressValue / 5;
		}
		if (progressValue > 5 && progressValue <= 30) {
			w = widthCell + widthCell * (progressValue - 5) / 25;
		}
		if (progressValue > 30 && progressValue <= 60) {
			w = widthCell * 2 + widthCell * (progressValue - 30) / 30;
		}
		if (progressValue > 60 && progressValue <= 100) {
			w = widthCell * 3 + widthCell * (progressValue - 60) / 40;
		}
		return w;
	}

}
