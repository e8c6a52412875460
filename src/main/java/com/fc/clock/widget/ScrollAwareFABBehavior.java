/*
 * Hides a FloatingActionButton while content scrolls down and brings it back when the content
 * scrolls up, as a CoordinatorLayout behavior. Accepting vertical nested scrolls makes
 * onNestedScroll receive the consumed distance, and its sign picks hide or show; both animate
 * scale and alpha on a hardware layer. The animating flag, set by the hide animation's listener,
 * stops a new hide from starting while one runs. The button only becomes INVISIBLE when the hide
 * ends.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    private boolean animating = false;

    public ScrollAwareFABBehavior() {
    }

    /**
     * CoordinatorLayout needs this signature to create the behavior from a layout_behavior
     * attribute.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls is what makes onNestedScroll below get called for
        // them.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child,
                               View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content moved toward its end. A button that is GONE, or
        // still VISIBLE partway through a hide, is not shown again here.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {
            // user scroll bottom
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() == View.INVISIBLE) {
            // user scroll up
            show(child);
        }
    }

    private void hide(FloatingActionButton target) {
        ViewCompat.animate(target)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Setting INVISIBLE at the end is what lets a later upward scroll call
                        // show.
                        animating = false;
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    private void show(FloatingActionButton target) {
        // Visibility is restored before animating so that the growth of scale and alpha from 0 can
        // be seen.
        target.setVisibility(View.VISIBLE);
        // The listener is cleared because ViewCompat.animate reuses the view's animator, and the
        // hide listener would otherwise mark the button INVISIBLE when this animation ends.
        ViewCompat.animate(target)
                .scaleX(1.f)
                .scaleY(1.f)
                .alpha(1.f)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(null)
                .start();
    }

}
