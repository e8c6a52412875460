/*
 * Turns vertical scroll deltas from a RecyclerView or NestedScrollView into onHide and onShow
 * calls, toggling once scrolling toward the other state has passed a threshold of 10 dp.
 */
package com.fc.clock.utils;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.fc.clock.component.utils.DisplayUtils;

/**
 * Scroll listener that reports when a view should be hidden or shown again
 *
 */
public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener implements NestedScrollView.OnScrollChangeListener {
    public static final int scrollThreshold = DisplayUtils.dpToPx(10.0f);
    private int scrollOffset = 0;
    private boolean isExpanded = true;

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        accumulateScroll(dy);
    }

    /**
     * The threshold is checked before dy is added, so the toggle fires on the event after the
     * offset passes it. Only movement toward the next state accumulates: e.g. at a 10 px
     * threshold, while expanded, deltas 6 and 6 give 12, and the next event calls onHide and
     * resets the offset to 0.
     */
    public void accumulateScroll(int dy) {
        if (scrollOffset > scrollThreshold && isExpanded) {
            onHide();
            isExpanded = false;
            scrollOffset = 0;
        } else if (scrollOffset < -scrollThreshold && !isExpanded) {
            onShow();
            isExpanded = true;
            scrollOffset = 0;
        }

        if ((isExpanded && dy > 0) || (!isExpanded && dy < 0)) {
            scrollOffset += dy;
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // NestedScrollView reports absolute positions, so their difference gives the same signed
        // delta that RecyclerView passes as dy.
        accumulateScroll(scrollY - oldScrollY);
    }
}
