/*
 * Draws a ring of lamps along the view's edges while the color-light setting is on. onDraw divides
 * the edges into square cells, walks them in order, and draws either the shine bitmap or a
 * translucent dot in each, caching each position by index. It then posts blinkRunnable, which
 * flips every lamp and redraws while startAnim is true, so drawing, posting and flipping keep one
 * another going.
 */
package com.fc.clock.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class ColorfulLampView extends View {

    /**
     * Margin inside each cell; cellSize adds it on both sides of a 16 dp lamp, so every cell is
     * about 30 dp square in pixels.
     */
    private static final int padding = DisplayUtils.dpToPx(AppContext.getContext(), 7.0F);

    private static final int cellSize = DisplayUtils.dpToPx(AppContext.getContext(), 16.0F) + padding * 2;

    private boolean startAnim = false;

    private Bitmap shineBitmap = null;

    private int sequenceIndex = 0;

    private Paint paint = null;

    /**
     * Lamp and dot positions are cached per index on first draw and only recomputed after
     * onSizeChanged clears these maps.
     */
    Map<Integer, Float> lampXByIndex = new HashMap<Integer, Float>();

    Map<Integer, Float> lampYByIndex = new HashMap<Integer, Float>();

    Map<Integer, Float> dotXByIndex = new HashMap<Integer, Float>();

    Map<Integer, Float> dotYByIndex = new HashMap<Integer, Float>();

    Map<Integer, Boolean> blinkStates = new HashMap<Integer, Boolean>();

    private Runnable blinkRunnable = null;

    private Bitmap frameBitmap = null;

    public ColorfulLampView(Context context) {
        this(context, null);
    }

    public ColorfulLampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulLampView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources();
    }

    private void loadResources() {
        Drawable shineDrawable = this.getResources().getDrawable(R.drawable.ic_alarm_shine);
        Drawable frameDrawable = this.getResources().getDrawable(R.drawable.frame);
        if (shineDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) shineDrawable;
            shineBitmap = bitmapDrawable.getBitmap();
            // The paint is only created together with the shine bitmap, and dots are only drawn
            // when that bitmap exists, so drawCircle never gets a null paint.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0x33FFFFFF);
        }
        if(frameDrawable instanceof BitmapDrawable){
            BitmapDrawable bitmapDrawable = (BitmapDrawable) frameDrawable;
            frameBitmap = bitmapDrawable.getBitmap();
        }
    }

    public void setStartAnim(boolean startAnim) {
        this.startAnim = startAnim;

        // Starting only needs a redraw: onDraw posts blinkRunnable, which keeps the cycle going
        // while startAnim stays true; turning it off lets the pending runnable skip its flip and
        // stop.
        if (this.startAnim) {
            invalidate();
        } else {
            this.startAnim = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lampXByIndex.clear();
        lampYByIndex.clear();
        dotXByIndex.clear();
        dotYByIndex.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed, so they pass on to other views.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!AppSettings.getInstance(AppContext.getContext()).isColorLight()) {
            return;
        }

        // Upper bound on cells along the perimeter; the walk below can break out earlier once the
        // left edge is complete.
        int count = (getHeight() * 2 + getWidth() * 2) / cellSize;
        if (count <= 0) {
            return;
        }

        if(frameBitmap != null){
            canvas.drawBitmap(frameBitmap, 0, 0, null);
        }

        // 计算出位置偏移
        int xOffset = (getWidth() - (getWidth() / cellSize * cellSize)) / 2;
        // Leftover space after whole cells is split evenly: a width of 100 px with 30 px cells
        // leaves 10 px, so the grid starts 5 px in; this line does the same vertically.
        int yOffset = (getHeight() - (getHeight() / cellSize * cellSize)) / 2;

        int leftBottomIndex = -1; // right线开始的下标
        int rightBottomIndex = -1; // bottom线开始的下标
        int leftLineIndex = -1; // left线开始的下标

        int state = 0; //0表示top线，1表示right线，2表示bottom线，3表示left线

        // For a grid 5 cells wide and 4 high, indices 0-4 fill the top row, 5-7 the right column
        // below it, 8-11 the bottom row from the left, 12-13 the left column, and 14 breaks out,
        // so each edge cell is used once.
        for (int i = 0; i < count; i++) {
            if (shineBitmap != null) {

                float cx = 0f;
                float cy = 0f;
                if (state == 0) {
                    cx = cellSize * i;
                    if (cx + cellSize > getWidth()) {
                        leftBottomIndex = i;
                        state = 1;
                    }
                }

                if (state == 1) {
                    // leftBottomIndex is the first index that did not fit on the top row, so
                    // leftBottomIndex - 1 is the last column.
                    cx = cellSize * (leftBottomIndex - 1);
                    cy = cellSize * (i - leftBottomIndex + 1);
                    if (cy + cellSize > getHeight()) {
                        rightBottomIndex = i;
                        state = 2;
                    }
                }

                if (state == 2) {
                    cx = cellSize * (i - rightBottomIndex);
                    cy = cellSize * (rightBottomIndex - leftBottomIndex);
                    if (cx + 2 * cellSize > getWidth()) {
                        leftLineIndex = i;
                        state = 3;
                    }
                }

                if (state == 3) {
                    cx = 0;
                    cy = cellSize * (i - leftLineIndex + 1);
                    if (cy + 2 * cellSize > getHeight()) {
                        break;
                    }

                }

                // New indices start alternating: odd indices shine, even ones show a dot.
                if (blinkStates.get(i) == null) {
                    blinkStates.put(i, (i + 1) % 2 == 0);
                }

                if (blinkStates.get(i)) {
                    // 第二个闪
                    if (lampXByIndex.get(i) == null) {
                        // Padding plus 8 dp is the cell centre, so subtracting half the bitmap
                        // size centres the shine image in its cell.
                        lampXByIndex.put(i, cx - shineBitmap.getWidth() / 2 + xOffset
                                + DisplayUtils.dpToPx(AppContext.getContext(), 8.0F)
                                + padding);
                        lampYByIndex.put(i, cy - shineBitmap.getHeight() / 2 + yOffset
                                + DisplayUtils.dpToPx(AppContext.getContext(), 8.0F) + padding);
                    }
                    canvas.drawBitmap(shineBitmap, lampXByIndex.get(i), lampYByIndex.get(i),
                            null);
                } else {
                    if (dotXByIndex.get(i) == null) {
                        dotXByIndex.put(i, cx + DisplayUtils.dpToPx(AppContext.getContext(), 16.0F) / 2 + xOffset + padding);
                        dotYByIndex.put(i, cy + DisplayUtils.dpToPx(AppContext.getContext(), 16.0F) / 2 + yOffset + padding);
                    }
                    canvas.drawCircle(dotXByIndex.get(i), dotYByIndex.get(i),
                            DisplayUtils.dpToPx(AppContext.getContext(), 8.0F), paint);
                }
            }
        }

        if (blinkRunnable == null) {
            blinkRunnable = new Runnable() {

                @Override
                public void run() {
                    if (startAnim) {
                        for (Map.Entry<Integer, Boolean> ele : blinkStates.entrySet()) {
                            ele.setValue(!ele.getValue());
                        }
                        invalidate();
                    }
                }
            };
        }
        // Removing first keeps a single pending runnable however often onDraw runs; the early
        // returns above skip this, so blinking stops while the setting is off or the view is too
        // small.
        removeCallbacks(blinkRunnable);
        postDelayed(blinkRunnable, 250);
    }
}
