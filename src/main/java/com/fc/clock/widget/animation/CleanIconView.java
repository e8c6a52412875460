/*
 * Plays a list of bitmaps as a looping animation, each frame masked to a filled circle whose
 * diameter is the view width. setBitmapAnim loads the frames and starts a chain of 100 ms steps
 * that move frameIndex and redraw. Any change to animGeneration makes the pending step stop.
 * Attaching to a window starts a fresh chain, and detaching ends it.
 */
package com.fc.clock.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.component.utils.thread.ThreadPool;

import java.util.ArrayList;

/**
 * 以圆形遮罩逐帧显示清理图标
 */
public class CleanIconView extends View{
	private Bitmap leftBitmap = null;
	private Bitmap rightBitmap = null;
	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private int frameIndex = 0;
	/**
	 * Each increment ends the running step chain, because a step only continues while the value it
	 * captured still matches.
	 */
	private int animGeneration = 0;
	private int leftX = 0;
	private int rightX = 0;
	private int dx = 0;
	final Paint paint = new Paint();
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	public CleanIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}
	
	public CleanIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(frames.size() != 0)
		{
			animGeneration++;
			advanceFrame();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		animGeneration++;
		super.onDetachedFromWindow();
	}

	public void setBitmapAnim(Bitmap ...bitmaps)
	{
		animGeneration++;
		frames.clear();
		for(Bitmap bitmap : bitmaps)
		{
			frames.add(bitmap);
		}
		leftBitmap = null;
		rightBitmap = null;
		
		advanceFrame();
	}
	
	public void setMaskDrawable(Bitmap bitmap)
	{

	}
	
	private void advanceFrame()
	{

		// The index moves before the redraw, so with three frames the order shown is 1, 2, 0, 1
		// and so on; an empty list just resets it to 0.
		frameIndex++;
		if(frameIndex >= frames.size())
		{
			frameIndex = 0;
		}
		if(frames.size() == 0)
		{
			return;
		}
		invalidate(); 
		final int generation = animGeneration;
		ThreadPool.runDelayed(new Runnable() {

			@Override
			public void run() {
				if(generation == animGeneration)
				{
					advanceFrame();
				}
			}
		}, 100) ;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		
		if(leftBitmap != null || rightBitmap != null)
		{ 			
			// Offscreen layer so SRC_IN combines the bitmap only with the circle drawn into it,
			// not with pixels already on the canvas.
			int saveCount1 = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);		
			paint.setXfermode(null);
			paint.setColor(0xff5B90EE);
			// The opaque circle is the mask: under SRC_IN the bitmap drawn next keeps its pixels
			// only where they overlap it.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);		
			paint.setXfermode(xfermode);
			if(rightBitmap != null)
			{
				canvas.drawBitmap(rightBitmap, rightX - dx, 0, paint);
			}
			
			if(leftBitmap != null)
			{
				canvas.drawBitmap(leftBitmap, leftX - dx, 0, paint);
			}

			canvas.restoreToCount(saveCount1);
		}
		
		else
		{
				
			if(frames.size() != 0)
			{
					// A null frame at the current index leaves this step blank.
					if(frameIndex < frames.size() && frames.get(frameIndex) != null){
							int saveCount1 = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);	
							paint.setXfermode(null);
							paint.setColor(0xff5B90EE);
							canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);	
							paint.setXfermode(xfermode);
							canvas.drawBitmap(frames.get(frameIndex), leftX - dx, 0, paint);
							canvas.restoreToCount(saveCount1);
					}
			}		
		}
		
		
		// Runs after the layer is restored, so child views appear above the masked icon.
		super.dispatchDraw(canvas);
	
	}
}
