/*
 * AppBarLayout behaviour that remembers when a nested fling has begun. While that flag is set, it
 * skips the superclass's stop-nested-scroll handling once. onNestedFling sets the flag, and either
 * the swallowed stop or a non-touch onNestedPreScroll clears it. All other work is left to
 * AppBarLayout.Behavior.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class WhlBehavior extends AppBarLayout.Behavior {

    public WhlBehavior() {
        super();
    }

    public WhlBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否处于快速滑动（fling）中，fling 时不处理停止嵌套滚动
     */
    private boolean flinging = false;

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   AppBarLayout abl,
                                   View target,
                                   int type) {
        // The first stop after a fling only resets the flag and never reaches the superclass; any
        // later stop is passed on as usual.
        if (!flinging) {
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        } else {
            flinging = false;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child,
                                  View target,
                                  int dx,
                                  int dy,
                                  int[] consumed,
                                  int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Type 1 is ViewCompat.TYPE_NON_TOUCH, a scroll step not driven by a finger; one of these
        // clears the flag, so the next stop reaches the superclass.
        if (type == 1) {
            flinging = false;
        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child,
                                 @NonNull View target,
                                 float velocityX,
                                 float velocityY,
                                 boolean consumed) {
        // The flag stays true until the next non-touch pre-scroll or the next stop callback,
        // which is then skipped once.
        flinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
