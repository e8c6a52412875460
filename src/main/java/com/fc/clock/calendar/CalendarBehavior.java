/*
 * A CoordinatorLayout behavior that keeps the stock ScrollingViewBehavior handling, which places a
 * child below an AppBarLayout and moves it along with it, and adds only debug logs under the
 * "kiro" tag. Each override logs the views or scroll values involved and then delegates to the
 * superclass with the same arguments, returning its result unchanged, so layout and scrolling
 * behave exactly as in the superclass.
 */
package com.fc.clock.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.ft.lib_common.utils.LogUtils;

public class CalendarBehavior extends AppBarLayout.ScrollingViewBehavior {

    private int columnCount = 3;

    /**
     * This two-argument constructor lets the behavior be named in a layout_behavior XML attribute,
     * which CoordinatorLayout instantiates by reflection.
     */
    public CalendarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        LogUtils.debug("kiro", "onDependentViewChanged", child.getClass().getSimpleName(), dependency.getClass().getSimpleName());
        // The returned flag tells CoordinatorLayout whether the child's position changed in
        // response to the dependency moving.
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        LogUtils.debug("kiro", "onLayoutChild", child.getClass().getSimpleName(), layoutDirection);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtils.debug("kiro", "onNestedScroll", child.getClass().getSimpleName(), target.getClass().getSimpleName(), dyConsumed);
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        LogUtils.debug("kiro", "onStartNestedScroll", child.getClass().getSimpleName(), target.getClass().getSimpleName(), nestedScrollAxes);
        // A false result here means the child gets none of the following nested-scroll callbacks
        // for this gesture, so the superclass decision is passed through untouched.
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        LogUtils.debug("kiro", "onNestedPreScroll", child.getClass().getSimpleName(), target.getClass().getSimpleName(), dy);
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }
}
