/*
 * Blocks all touch handling of a RecyclerView while the shared ClickThrottle singleton allows no
 * action, and clips the drawing of its children to the view's own rectangle.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fc.clock.utils.ClickThrottle;

/**
 * A RecyclerView that swallows touches while the click throttle blocks them
 * and clips its drawing to its own bounds.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        // Intercepting while throttled keeps every event from reaching the item views.
        if (!ClickThrottle.getInstance().canAct()) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent (final MotionEvent e) {
        if(!ClickThrottle.getInstance().canAct()){
            // Refusing the event while throttled leaves the list unscrolled and, for a down event,
            // gives up the rest of that gesture.
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving before clipping and restoring after keeps the clip from affecting anything drawn
        // on this canvas after the children.
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
