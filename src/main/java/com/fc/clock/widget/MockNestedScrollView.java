/*
 * Extends NestedScrollView so that it keeps its own scroll listener and calls it from
 * onScrollChanged with the new and old scroll offsets.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MockNestedScrollView extends NestedScrollView {
    private NestedScrollView.OnScrollChangeListener listener;

    public MockNestedScrollView(Context context) {
        super(context);
    }

    public MockNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MockNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) {
            // The view argument is always null, so listeners must use only the offsets.
            listener.onScrollChange(null, l, t, oldl, oldt);
        }
    }
}
