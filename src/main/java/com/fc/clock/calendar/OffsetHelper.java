package com.fc.clock.calendar;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a view moved by a fixed offset from where its parent laid it out. The offsets are applied
 * again after every layout pass (onViewLayout), since a layout puts the view back.
 */
class OffsetHelper {
    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    OffsetHelper(View view) {
        this.view = view;
    }

    /** Records where the layout put the view, then re-applies the offsets. */
    void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        updateOffsets();
    }

    private void updateOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /** @return true when the offset changed */
    boolean setTopAndBottomOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    int getTopAndBottomOffset() {
        return offsetTop;
    }

    int getLeftAndRightOffset() {
        return offsetLeft;
    }
}
