/*
 * Draws a rounded indicator bar under a row of equally wide children, plus optional white
 * dividers, on top of the children in dispatchDraw. updateLineRect recomputes the bar's rectangle
 * when the size or any line setter changes. setPercent moves the bar in units of child slots, so
 * fractional values place it between two slots.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;

/**
 * 标题容器
 */
public class TitleContainer extends LinearLayout {

	/**
	 * 画笔
	 */
	private Paint linePaint;
	/**
	 * 画笔
	 */
	private Paint dividerPaint;

	/**
	 * 填充矩形
	 */

	private RectF lineRect;

	/**
	 * 进度
	 */
	private float percent = 0;

	/**
	 * 直线高度
	 */

	private int lineHeight;

	/**
	 * 圆角半径
	 */

	private int lineRadius = DisplayUtils.dpToPx(AppContext.getContext(), 1);

	/**
	 * line 百分比
	 */
	private float linePercent = 0.25f;

	/**
	 * 是否显示分割线
	 */
	private boolean showDivider = false;

	/**
	 * Separators between children are centered vertically with this height; their end point is
	 * shifted right by dividerWidth.
	 */
	private int dividerHeight;
	private int dividerWidth;

	/**
	 * 底线
	 */
	private int lineBottomPadding;

	public TitleContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Defaults: a 2 dp bar, 18 dp separators and a bar flush with the bottom edge.
		lineHeight = DisplayUtils.dpToPx(AppContext.getContext(), 2);
		dividerHeight = DisplayUtils.dpToPx(AppContext.getContext(), 18);
		dividerWidth = 1;
		lineBottomPadding = 0;
		initPaints();
	}

	public TitleContainer(Context context) {
		super(context);
		
		lineHeight = DisplayUtils.dpToPx(AppContext.getContext(), 2);
		dividerHeight = DisplayUtils.dpToPx(AppContext.getContext(), 18);
		dividerWidth = 1;
		lineBottomPadding = 0;
		initPaints();
	}

	private void initPaints() {

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.alarm_title_base_line_color));

		lineRect = new RectF();

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(Color.WHITE);

		setClipChildren(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Setters use getWidth and getHeight, which are 0 before the first layout, so the
		// rectangle is rebuilt here with the real size.
		updateLineRect(w, h);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// 分割线
		if (showDivider) {
			// Bottom divider runs across the full width from y = height − 1 to height.
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
		}

		// Drawn after the children, so the bar sits on top of them.
		canvas.drawRoundRect(lineRect, lineRadius, lineRadius, linePaint);

		int count = getChildCount();
		// Separators go at each slot boundary, e.g. width 300 with 3 children gives x = 100 and
		// 200.
		if (count >= 2 & showDivider) {
			int chunk = getWidth() / count;
			int top = (getHeight() - dividerHeight) / 2;
			int bottom = getHeight() - top;
			for (int i = 1; i < count; i++) {
				canvas.drawLine(chunk * i, top, chunk * i + dividerWidth, bottom, dividerPaint);
			}
		}

	}

	public void setPercent(float percent) {
		this.percent = percent;
		updateLineRect(getWidth(), getHeight());
		invalidate();
	}

	public void setLineHeight(int lineHeight) {
		if (this.lineHeight != lineHeight) {
			this.lineHeight = lineHeight;
			updateLineRect(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setLineBottomPadding(int lineBottomPadding) {
		if (this.lineBottomPadding != lineBottomPadding) {
			this.lineBottomPadding = lineBottomPadding;
			updateLineRect(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setLinePercent(float linePercent) {
		if (this.linePercent == linePercent) {
			return;
		}
		this.linePercent = linePercent;
		updateLineRect(getWidth(), getHeight());
		invalidate();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	/**
	 * Slot width is w divided by the child count (at least 1), and percent is capped at the last
	 * slot; the bar covers linePercent of a slot, centered, e.g. w 400, 4 children, linePercent
	 * 0.25 gives slot 100, offset 37.5, so percent 1 spans x 137.5 to 162.5, lineHeight tall above
	 * lineBottomPadding.
	 */
	private void updateLineRect(int w, int h) {
		int count = 1;
		if (getChildCount() > 1) {
			count = getChildCount();
		}

		float p = percent > count - 1 ? count - 1 : percent;

		float total = 1.0f * w / count;
		float offsetX = total * (1f - linePercent) / 2f;

		lineRect.set(total * p + offsetX, h - lineHeight - lineBottomPadding, total * p + total - offsetX, h
				- lineBottomPadding);

	}

	/**
	 * 如果设置显示分割线，色值为 Color.WHITE
	 * 
	 * @param show
	 */
	public void setShowDivider(boolean show) {
		showDivider = show;
	}

}
