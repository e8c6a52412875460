/*
 * Lays a child out through its CoordinatorLayout and then hands it to an OffsetHelper, which is
 * created on the first layout and reused afterwards. Any pending top or left offset is applied
 * after that layout and then reset to zero, so each one takes effect once.
 */
package com.fc.clock.calendar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private OffsetHelper offsetHelper;

    // Will be applied in onLayoutChild()
    private int pendingTopOffset = 0;
    // Will be applied in onLayoutChild()
    private int pendingLeftOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // First let the parent lay the child out
        layoutChild(parent, child, layoutDirection);

        if (offsetHelper == null) {
            offsetHelper = new OffsetHelper(child);
        }
        // Runs after layoutChild on every layout pass and before any pending offset is set.
        offsetHelper.onViewLayout();

        if (pendingTopOffset != 0) {
            offsetHelper.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }
        // Returning true tells CoordinatorLayout the child has been laid out, so it skips its own
        // default layout.
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay it out by default
        parent.onLayoutChild(child, layoutDirection);
    }
}
