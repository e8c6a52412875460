/*
 * A full-screen view that turns touches into tap, long-press and vertical-swipe callbacks through
 * a GestureDetectorCompat. onTouchEvent passes every event to the detector first. The swipe is
 * started by the detector's scroll callback and ended by onTouchEvent on the finger's up or
 * cancel, and the scrolling flag tracks which of the two has happened. Each callback is skipped
 * while no listener is set.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The full-screen touch surface behind the bedside clock. It turns touches into the clock
 * screen's gestures: a tap, a long press, and vertical swipes (start, each step's distance with
 * upward positive, end).
 */
public class BedsideClockView extends View {

    public interface FullscreenClockListener {
        void onSingleTap();

        void onLongPress();

        void onScrollStart();

        /** yDelta: pixels moved since the last step, positive upward. */
        void onVerticalScroll(float yDelta);

        void onScrollEnd();
    }

    private FullscreenClockListener listener;
    private final GestureDetectorCompat detector;
    /**
     * True from the first accepted vertical step until the gesture's up or cancel.
     */
    private boolean scrolling = false;

    public BedsideClockView(Context context) {
        this(context, null);
    }

    public BedsideClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector's result true, so this view goes on
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires on the finger's lift after a quick tap, without waiting to rule out a
                // double tap.
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The direction test applies only before the swipe starts. For example, a first
                // step of distanceX 10 and distanceY 4 is rejected, while a later more vertical
                // step can still start the swipe. Once it has started, every step is passed on.
                if (!scrolling) {
                    // Only a mostly vertical move counts as a swipe.
                    if (Math.abs(distanceY) <= Math.abs(distanceX)) {
                        return false;
                    }
                    scrolling = true;
                    if (listener != null) {
                        listener.onScrollStart();
                    }
                }
                if (listener != null) {
                    // The detector's distanceY is the previous Y minus the current Y, so a finger
                    // moving up 12 pixels gives +12.
                    listener.onVerticalScroll(distanceY);
                }
                return true;
            }
        });
    }

    public void setFullscreenclockListener(FullscreenClockListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // onScrollEnd fires only when a swipe was started. The detector has already seen this
        // event on the line above.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.onScrollEnd();
            }
        }
        // Falls back to the View's own handling when the detector did not consume the event.
        return handled || super.onTouchEvent(event);
    }
}
