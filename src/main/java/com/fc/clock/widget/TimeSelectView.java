/*
 * A custom Android view for picking a time. It draws a ring with a draggable selector bitmap,
 * large hour and minute digits, a small mode label, a triangle indicator under the digits, and
 * am/pm labels in 12-hour mode. onDraw lays everything out on each frame and stores hit
 * rectangles, which onTouchEvent reads on ACTION_DOWN to switch between hours and minutes or
 * between am and pm. On ACTION_MOVE, onTouchEvent turns the touch angle into an hour or minute,
 * rewrites hourString or minuteString, and calls the OnTimeChangeListener when one is present.
 * animateHand sweeps the selector to the current field's value and pulses the ring radius.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AnimUtils;

public class TimeSelectView extends View {

	/**
	 * Starts in hours mode. onTouchEvent switches it, and animateHand reads it to choose between
	 * the 60-minute and the hour angle scale.
	 */
	private int mode = 3; // 2 = minutes, 3 = hours
	private int is24Hour = 0; // 0 = 12Hour; 1 = 24小时
	/**
	 * Only used when is24Hour is 0. getHour and the listener calls add 12 to the parsed hourString
	 * when it is 5.
	 */
	private int amPm = 4; // 4 = am, 5 = pm
	private final Paint rPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint amPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bigFontSize = (int) DisplayUtils.sp2px(AppContext.getContext(), 50); // font sizes
	private int normalFontSize = (int) DisplayUtils.sp2px(AppContext.getContext(), 12);
	private int textSize17 = (int) DisplayUtils.sp2px(AppContext.getContext(), 17);
	private int textPaddingTop = 54;
	private int textPaddingLeft = 20;
	private int textPaddingRight = 20;
	/**
	 * The shown hour as two digits. In 12-hour mode "00" stands for midnight with am and "12" for
	 * noon with pm. Every reader parses it back with Integer.parseInt.
	 */
	private String hourString = "08";
	private String separatorString = ":";
	private String minuteString = "50";
	private String secondString = "10";
	private String expressString = "HOURS";
	/**
	 * Selector position in degrees, clockwise from the top of the ring, in the form polarPoint
	 * expects. Both 0 and 360 land at the top.
	 */
	private float angle = 360;
	private float selectionX = 0;
	private float selectionY = 0;
	/**
	 * Grab distance in pixels around the selector. Each ACTION_DOWN resets it to 100, and the
	 * first ACTION_MOVE inside it widens it to 300, so a fast drag keeps tracking.
	 */
	private float expandRaio = 100;
	private int mCenterX = 0;
	/**
	 * Hit rectangles written by onDraw and read by onTouchEvent. They stay zero until the first
	 * onDraw runs.
	 */
	private float hoursLeft = 0;
	private float hoursTop = 0;
	private float hoursWidth = 0;
	private float hoursHeight = 0;
	private float minutesLeft = 0;
	private float minutesTop = 0;
	private float minutesWidth = 0;
	private float minutesHeight = 0;
	private float amLeft = 0;
	private float amTop = 0;
	private float amWidth = 0;
	private float amHeight = 0;
	private float pmLeft = 0;
	private float pmTop = 0;
	private float pmWidth = 0;
	private float pmHeight = 0;
	/**
	 * Selected and unselected colours that onTouchEvent swaps between the hour and minute digits
	 * when the mode changes.
	 */
	private int hoursColor = -12433847;
	private int minutesColor = -6184543;
	private int amColor = -12433847;
	private int pmColor = -6184543;
	/**
	 * Horizontal shift of the triangle from its spot under the hour digits. It is set only from
	 * the animator in animateHand.
	 */
	private float indicatorX = 0;
	/**
	 * Extra ring radius during the animateHand pulse. The animator listeners set it back to 0 at
	 * start, end and cancel.
	 */
	private float radiusOffset = 0;

	private OnTimeChangeListener listener = null;
	
	/** touch event 成功记一次 */
	private double touchAngle = 0;
	/**
	 * Decoded once in initView. Its width and height centre it on the ring and feed the
	 * grab-distance test in onTouchEvent.
	 */
	private Bitmap selector = null;
	
	public TimeSelectView(Context context) {
		super(context);
		initView(context);
	}

	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TimeSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Every constructor ends here, so the selector bitmap is always loaded before onDraw uses it.
	 */
	private void initView(Context context) {
		selector = BitmapFactory.decodeResource(context.getResources(), R.drawable.time_selecte_circle_adjust);
		tPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		amPaint.setTextSize(textSize17);
		
		//是否24小时模式
		if (AlarmUtils.is24HourFormat(context)) {
			is24Hour = 1;
		} else {
			is24Hour = 0;
		}
		// The starting angle follows the starting hour. With "08" in 12-hour mode it is 8/12*360 =
		// 240 degrees; in 24-hour mode it is 8/24*360 = 120.
		angle = Integer.parseInt(hourString) / (float) (is24Hour == 1 ? 24 : 12) * 360;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Layout is recomputed on every frame from the current width and height, so the hit
		// rectangles always match what was last drawn.
		super.onDraw(canvas);
		mCenterX = getWidth() / 2;
		
		// Sizes the ring from the shorter side. For a 1080x1600 view, maxsize is 1080 and radius
		// is 540 pixels minus 20dp.
		int maxsize = (getHeight()/2 > getWidth()/2) ? getWidth() : getHeight();
		int radius = maxsize/2 - DisplayUtils.dp2px(AppContext.getContext(), 20);
		
		int ringWidth=DisplayUtils.dp2px(AppContext.getContext(), 10);
		
		// Draw the circle.
		rPaint.setColor(0xfff1f1f1);
		rPaint.setStrokeWidth(ringWidth);
		rPaint.setStyle(Paint.Style.STROKE);
		// The ring's centre line sits at radius + ringWidth, plus radiusOffset while animating.
		// The selector is placed on this same circle below.
		canvas.drawCircle(mCenterX, getHeight()/2, radiusOffset + (radius + ringWidth), rPaint);
		
		// Draw the hours and minutes text.
		tPaint.setTextSize(bigFontSize);
		tPaint.setColor(hoursColor);
		// The baseline is half a big glyph below the vertical centre, which roughly centres the
		// digits. All three digit strings share it.
		int hoursBaseline = (bigFontSize / 2)+(getHeight() / 2) - 20;
		tPaint.setTextAlign(Paint.Align.CENTER);
		float hourWidth = tPaint.measureText(hourString);
		
		// Position for expand hoursWidth.
		canvas.drawText(hourString, mCenterX-DisplayUtils.dp2px(AppContext.getContext(), 50), hoursBaseline, tPaint);
		
		//get hoursX's corordinate(left、top、width、height).
		hoursLeft = mCenterX-DisplayUtils.dp2px(AppContext.getContext(), 50)-hourWidth/2;
		hoursTop = hoursBaseline-bigFontSize;
		hoursWidth = hourWidth;
		hoursHeight = bigFontSize;
		
		// Position for expand MinutesString.
		tPaint.setColor(minutesColor);
		int minutesBaseline = (bigFontSize / 2)+(getHeight() / 2) - 20;
		tPaint.setTextAlign(Paint.Align.CENTER);
		float minuteWidth = tPaint.measureText(minuteString);
		canvas.drawText(minuteString, mCenterX+DisplayUtils.dp2px(AppContext.getContext(), 50), minutesBaseline, tPaint);
		
		//get minutesX's corordinate(left、top、width、height).
		minutesLeft = mCenterX+DisplayUtils.dp2px(AppContext.getContext(), 50)-minuteWidth/2;
		minutesTop = minutesBaseline-bigFontSize;
		minutesWidth = minuteWidth;
		minutesHeight = bigFontSize;
				
		//Split minuteString.
		int separatorBaseline = (bigFontSize / 2)+(getHeight() / 2) - 20;
		tPaint.setTextAlign(Paint.Align.CENTER);
		tPaint.setColor(-6184543);
		canvas.drawText(separatorString, mCenterX+5, separatorBaseline, tPaint);
		
		// Draw the show_change_string.
		float expressBaseline = getHeight() / 2 - bigFontSize + 20;
		tPaint.setTextSize(normalFontSize);
		canvas.drawText(expressString, mCenterX, expressBaseline, tPaint);
		
		int indicatorTop = hoursBaseline + DisplayUtils.dp2px(AppContext.getContext(), 10);
		
		// Draw the indicator.
		Path path = new Path();
		float x = mCenterX-DisplayUtils.dp2px(AppContext.getContext(), 50);
		// The triangle begins under the hour digits' centre. The hour and minute digits are 100dp
		// apart, the range animateHand feeds into indicatorX.
		x += DisplayUtils.dp2px(AppContext.getContext(), 3) + indicatorX;
		path.moveTo(x, indicatorTop);
		path.lineTo(x - DisplayUtils.dp2px(AppContext.getContext(), 5), indicatorTop + DisplayUtils.dp2px(AppContext.getContext(), 12));
		path.lineTo(x + DisplayUtils.dp2px(AppContext.getContext(), 5), indicatorTop + DisplayUtils.dp2px(AppContext.getContext(), 12));
		path.close();
		rPaint.setColor( 0xff000000);
		rPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, rPaint);
		
		// Draw the selection.
		selectionX = (float) polarPoint(angle, radiusOffset + (radius + ringWidth), mCenterX, true)-selector.getWidth()/2;
		selectionY = (float) polarPoint(angle, radiusOffset + (radius + ringWidth), getHeight()/2, false)-selector.getHeight()/2;
		canvas.drawBitmap(selector, selectionX, selectionY, rPaint);
		
		// Draw am and pm string if not in 24 Hour mode
		if (is24Hour==0) {
			if(4 == amPm) {
				amColor = -12433847;
				pmColor = -6184543;
			}
			else
			{
				amColor = -6184543;
				pmColor = -12433847;
			}
	
			amPaint.setColor(amColor);
			canvas.drawText("am", DisplayUtils.dp2px(AppContext.getContext(), 24), getHeight()-DisplayUtils.dp2px(AppContext.getContext(), 30), amPaint);
			amLeft = 0;
			amTop = getHeight()-DisplayUtils.dp2px(AppContext.getContext(), 26)*2;
			amWidth = amPaint.measureText("am")+DisplayUtils.dp2px(AppContext.getContext(), 24);
			amHeight = normalFontSize * 2;
				
			amPaint.setColor(pmColor);
			canvas.drawText("pm", getWidth()-DisplayUtils.dp2px(AppContext.getContext(), 48), getHeight()-DisplayUtils.dp2px(AppContext.getContext(), 30), amPaint);
			pmLeft = getWidth()-amPaint.measureText("pm")/2-DisplayUtils.dp2px(AppContext.getContext(), 34);
			pmTop = getHeight()-DisplayUtils.dp2px(AppContext.getContext(), 20)*2;
			pmWidth = amPaint.measureText("pm")/2+DisplayUtils.dp2px(AppContext.getContext(), 24);
			pmHeight = normalFontSize * 2;
		}
	}
	
	/**
	 * Converts a clockwise angle from the top into one screen coordinate, x when isx is true and y
	 * otherwise. 57.2957... is degrees per radian. For example, 90 gives x = centre + raio, and
	 * 180 gives y = centre + raio, the bottom. Angles outside 0 to 360 return 0.
	 */
	private double polarPoint(float angle, float raio, float centre, boolean isx) {
		double result = 0;
		if ((angle >= 0) && (angle <= 90))
		{
			double angle2 = angle / 57.29577951308232;
			result = isx ? (centre + Math.sin(angle2) * (double)raio) : ((double)centre - Math.cos(angle2) * (double)raio);
		}
		else if ((double)angle > 270 && (double)angle <= 360)
		{
			double angle2 = ((double)angle - 270) / 57.29577951308232;
			result = isx ? ((double)centre - Math.cos(angle2) * (double)raio) : ((double)centre - Math.sin(angle2) * (double)raio);
		}
		else if ((double)angle > 180 && (double)angle <= 270)
		{
			double angle2 = ((double)angle - 180) / 57.29577951308232;
			result = isx ? ((double)centre - Math.sin(angle2) * (double)raio)
					: ((double)centre + Math.cos(angle2) * (double)raio);
		}
		else if ((double)angle > 90 && (double)angle <= 180)
		{
			double angle2 = ((double)angle - 90) / 57.29577951308232;
			result = isx ? ((double)centre + Math.cos(angle2) * (double)raio) : (centre + Math.sin(angle2) * (double)raio);
		}
		return result;
	}
	
	/**
	 * 计算两点与圆心的夹角(0-360的角度)
	 */
	private double angleOf(float pX, float pY, float mX, float mY)
	{
		// The inverse of polarPoint. It measures the angle of (mX, mY) around (pX, pY) clockwise
		// from straight up. A touch directly right of the centre has dy 0, so abs(dx)/abs(dy) is
		// infinite and the first branch gives atan(0) + 90 = 90. A touch straight above gives 0.
		final double dx = mX - pX;
		final double dy = mY - pY;
		double angle = Math.abs(dx)/Math.abs(dy);
		if (dx >= 0 && dy >= 0)
		{
			angle = Math.atan(1/angle) * 57.29577951308232 + 90;
		}
		else if (dx >= 0 && dy <= 0)
		{
			angle = Math.atan(angle) * 57.29577951308232;
		}
		else if (dx <= 0 && dy <= 0)
		{
			angle = Math.atan(1/angle) * 57.29577951308232 + 270;
		}
		else if (dx <= 0 && dy >= 0)
		{
			angle = Math.atan(angle) * 57.29577951308232 + 180;
		}
		else
		{
			angle = 0;
		}
		return angle;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If the base View handles the event, none of the time logic runs.
		if (super.onTouchEvent(event)) {
			return true;
		}
		int action = event.getAction();
		final int action2 = (action & MotionEvent.ACTION_MASK);
		final float x = event.getX();
		final float y = event.getY();
		if (action2 == MotionEvent.ACTION_DOWN) {
			expandRaio = 100;
			
			//小时点击
			if (x >= hoursLeft && x <= hoursLeft + hoursWidth && y >= hoursTop && y <= hoursTop + hoursHeight) {
				if (mode != 3)
				{
					hoursColor = -12433847;
					minutesColor = -6184543;
					expressString = "HOURS";
					mode = 3;
					animateHand(true);
				}
			}
			//分钟点击
			else if (x >= minutesLeft && x <= minutesLeft + minutesWidth && y >= minutesTop && y <= minutesTop + minutesHeight) {
				if (mode != 2) 
				{
					hoursColor = -6184543;
					minutesColor = -12433847;
					expressString = "MINUTES";
					mode = 2;
					animateHand(true);
				}
			}
			//am点击
			else if (x >= amLeft && x <= amLeft + amWidth && y >= amTop && y <= amTop + amHeight) {
				if (amPm != 4)
				{
					amPm = 4;
					hourString = String.format("%02d", Integer.parseInt(hourString) %12);
					animateHand(false);
					if(listener!=null)
					{
						if(amPm == 4)
						{
							int hour = Integer.parseInt(hourString);
							if(hour > 12)
							{
								hour = hour -12;
							}
							listener.onTimeChanged(hour, Integer.parseInt(minuteString));
						}
						else
						{
							int hour = Integer.parseInt(hourString);
							if(hour < 12)
							{
								hour = hour +12;
							}
							listener.onTimeChanged(hour, Integer.parseInt(minuteString));
						}
					}
				}
			}
			//pm点击
			else if (x >= pmLeft && x <= pmLeft + pmWidth && y >= pmTop && y <= pmTop + pmHeight) {
				// Unlike the am branch, the listener call sits outside the change check, so
				// tapping pm while already in pm still reports the time. For example, "03" is
				// reported as 15.
				if (amPm != 5)
				{
					amPm = 5;
					hourString = String.format("%02d", Integer.parseInt(hourString) % 12);
					animateHand(false);
				}
				if(listener!=null)
				{
					if(amPm == 4)
					{
						int hour = Integer.parseInt(hourString);
						if(hour > 12)
						{
							hour = hour -12;
						}
						listener.onTimeChanged(hour, Integer.parseInt(minuteString));
					}
					else
					{
						int hour = Integer.parseInt(hourString);
						if(hour < 12)
						{
							hour = hour +12;
						}
						listener.onTimeChanged(hour, Integer.parseInt(minuteString));
					}
				}
			}
		} else if (action2 == MotionEvent.ACTION_MOVE) {
			// The distance is taken from the bitmap's top-left corner, less half its width, and
			// must be under expandRaio for the move to count.
			if (Math.sqrt(Math.pow(x - selectionX, 2) + Math.pow(y - selectionY, 2)) - selector.getWidth() / 2 < expandRaio) {
				expandRaio = 300;
				int diff = -1;
				int currenthour = 0;
				double touchAngle2 = angleOf(mCenterX, getHeight() / 2, x, y);
				// A change of more than 2 degrees updates the stored angle and sets the direction.
				// diff 0 means counter-clockwise, including a wrap from 5 to 355 (a change of
				// +350). diff 1 means clockwise, such as 358 to 3 (a change of -355). Otherwise
				// diff stays -1.
				double mAngleDiff =touchAngle2 - touchAngle;
				if(Math.abs(mAngleDiff) > 2){
					touchAngle = touchAngle2;
					if((mAngleDiff<0 && mAngleDiff>-300) || (mAngleDiff>300))
					{
						diff = 0;
					} else{
						diff = 1;
					}
				}
				
				if(is24Hour==1 && mode==3){
					// For example, 135 degrees gives 135/360*24 = 9.
					int value=(int)(touchAngle2/360*24);
					if(listener!=null)
					{
						listener.onTimeChanged(value, Integer.parseInt(minuteString));
					}
					hourString = String.format("%02d",value);
				} else if(is24Hour==0 && mode==3){
					// The top sector reads as 0, which the face shows as 12, so displayHour runs
					// from 1 to 12.
					int displayHour=(int)(touchAngle2/360*12);
					if(displayHour == 0)
					{
						displayHour = 12;
					}
					//上下午切换
					if(displayHour==12 && !hourString.equals("12") && !hourString.equals("00") && diff==1){
						if(amPm==4){
							amPm=5;
						}else{
							amPm=4;
						}
					}
					
					// currenthour is the 24-hour value sent to the listener: 0 to 11 for am and 12
					// to 23 for pm.
					if(amPm == 4)
					{
						currenthour = displayHour%12;
					}
					else
					{
						currenthour = displayHour%12 + 12;
					}
					int displayHourAmPm = currenthour%12;
					// Noon in pm shows as "12". Every other case stores the hour modulo 12.
					if(displayHourAmPm == 0 && amPm==5)
					{
						hourString = String.format("%02d",12);
					}
					else
					{
						// Moving counter-clockwise out of the 12 sector into 11 flips the half.
						// From pm "12" the hour becomes 11 am; from am "00" it becomes 23, that is
						// 11 pm.
						if(amPm==5 && diff==0 && hourString.equals("12") && currenthour == 23){
							amPm = 4;
							currenthour = 11;
						} else if(amPm==4 && diff==0 && hourString.equals("00") && currenthour == 11){
							amPm = 5;
							currenthour = 23;
						}
						
						hourString = String.format("%02d",displayHourAmPm);
					}
					if(listener!=null)
					{
						listener.onTimeChanged(currenthour, Integer.parseInt(minuteString));
					}
				} else if (mode == 2) {
					// For example, 90 degrees gives 15 minutes. In pm the listener hour maps "12"
					// to 12 and adds 12 to every other hour.
					int value=(int)(touchAngle2/360*60);
					if(listener!=null)
					{
						int tempHour = Integer.parseInt(hourString);
						if(amPm == 4)
						{
							listener.onTimeChanged(tempHour, value);
						}
						else
						{
							if(tempHour == 12)
							{
								tempHour = 0;
							}
							listener.onTimeChanged(tempHour+12, value);
						}
					}
					minuteString = String.format("%02d",value);
				}
				// The selector follows the finger's exact angle and is not snapped to the chosen
				// hour or minute.
				angle = (float) touchAngle2;
				invalidate();
			}
		}
		return true;
	}

	public int getHour() {
		// Returns the 24-hour value. In 12-hour mode, pm "12" stays 12, other pm hours gain 12,
		// and am "00" is 0.
		if (is24Hour==0) {
			int hour = Integer.parseInt(hourString);
			if (amPm == 5 && hour != 12)
			{
				hour += 12;
			}
			return hour;
		} else if(is24Hour==1){
			return Integer.parseInt(hourString);
		}
		else {
			int hour = Integer.parseInt(hourString);
			if(amPm == 5) hour +=12;
			return hour;
		}
	}

	public int getMinute() {
		return Integer.parseInt(minuteString);
	}
	
	/**
	 * First normalises hourString for the current half: "00" becomes "12" in pm, and "12" becomes
	 * "00" in am. Then it starts an animation that sweeps angle to the current field's value. The
	 * indicator range given is 0 to 100dp in minutes mode and the reverse in hours mode. It moves
	 * the triangle only when increaseAngle is true.
	 */
	private void animateHand(final boolean increaseAngle) {
		float startRadius = DisplayUtils.dp2px(AppContext.getContext(), 50) * 2;
		float endRaudis = 0;
		
		int h = Integer.parseInt(hourString);
		if(is24Hour==0){
			if(h==0 && amPm == 5)
			{
				h += 12;
			}
			else if(h==12 && amPm == 4)
			{
				h = 0;
			}
		}
		hourString = String.format("%02d", h);
		if (mode == 2) {
			final float currentSmallAngle = angle;
			final float newBigAngle = DisplayUtils.dp2px(AppContext.getContext(), 20);
			// The target angle for the minute. For example, minute 15 gives 15/60*360 = 90
			// degrees.
			final float finialAngle2 = (Integer.parseInt(minuteString)/(float)60)*360;
			radiusOffset = 0;
			AnimUtils.animateFloatWithListener(endRaudis, startRadius, 300, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (increaseAngle) {
						indicatorX = (Float) animation.getAnimatedValue();
					}
					// The angle is interpolated linearly rather than by the shortest way. Going
					// from 350 to 30, it sweeps back through 340 degrees.
					angle = currentSmallAngle + (finialAngle2 - currentSmallAngle) * animation.getAnimatedFraction();
					
					// radiusOffset grows by 20dp times the fraction on each update in the first
					// half, and shrinks in the second half. The total depends on how many updates
					// run, and the listeners zero it at start, end and cancel.
					if (animation.getAnimatedFraction() >= 0.5) {
						radiusOffset = radiusOffset - newBigAngle * (1 - animation.getAnimatedFraction());
					} else {
						radiusOffset = radiusOffset + newBigAngle * animation.getAnimatedFraction();
					}
					invalidate();
				}
			}, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}
				@Override
				public void onAnimationEnd(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}
	
				@Override
				public void onAnimationCancel(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}
	
				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
		else
		{
			final float currentSmallAngle = angle;
			final float newBigAngle = DisplayUtils.dp2px(AppContext.getContext(), 20);
			radiusOffset = 0;
			Integer.parseInt(hourString);
			AnimUtils.animateFloatWithListener(startRadius, endRaudis, 300, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (increaseAngle) {
						indicatorX = (Float) animation.getAnimatedValue();
					}
					if(is24Hour==0) {
						// The hour's target angle. In 12-hour mode "12" maps to 360, the top; in
						// 24-hour mode, for example, 18 maps to 270.
						angle = currentSmallAngle + (((Integer.parseInt(hourString)/(float)12)*360) - currentSmallAngle)
								* animation.getAnimatedFraction();
					} else{
						angle = currentSmallAngle + (((Integer.parseInt(hourString)/(float)24)*360) - currentSmallAngle)
								* animation.getAnimatedFraction();
					}
					if (animation.getAnimatedFraction() >= 0.5) {
						radiusOffset = radiusOffset - newBigAngle * (1 - animation.getAnimatedFraction());
					} else {
						radiusOffset = radiusOffset + newBigAngle * animation.getAnimatedFraction();
					}
					invalidate();
				}
			}, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					radiusOffset = 0;
					invalidate();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
		}
	}
	
	/**
	 * Receives the hour in 24-hour form together with the minute. It is called both on drag moves
	 * and on am/pm taps.
	 */
	public interface OnTimeChangeListener {
		void onTimeChanged(int hour, int min);
	}

}
