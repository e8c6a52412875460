/*
 * Attaches to a view that depends on any CalendarMonthView sibling in a CoordinatorLayout, lays it
 * out through ViewOffsetBehavior, and logs pre-scroll events before delegating.
 */
package com.fc.clock.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.widget.calendar.CalendarMonthView;
import com.ft.lib_common.utils.LogUtils;

public class CalendarScrollBehavior extends ViewOffsetBehavior<View> {

    public CalendarScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Depending on any CalendarMonthView makes CoordinatorLayout notify this behavior whenever
        // that view changes.
        return dependency instanceof CalendarMonthView;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        LogUtils.debug("kiro", "onNestedPreScroll", target.getClass().getSimpleName(), dy);
        // ViewOffsetBehavior does not override this, so the base Behavior handles it.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
