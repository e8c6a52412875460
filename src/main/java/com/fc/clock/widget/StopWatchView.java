/*
 * A RelativeLayout used as a page of ExpandedViewPagerLayout: it ignores settle and selection
 * events and, on each page offset change, hands the offset and position to
 * MathUtils.applyPageTransform for its icon view.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StopWatchView extends RelativeLayout implements ExpandedViewPagerLayout.PageItem {

    private ImageView icon = null;

    @Override
    public void onSettled() {
    }

    @Override
    public void setPageSelected(boolean selected) {
    }

    @Override
    public void setPageOffset(float offset, int position) {
    	MathUtils.applyPageTransform(1.0f, 0.0f, 1.0f, 0.6f, offset, position, icon);
    }

    protected StopWatchView() {
        super(null);
    }

    public StopWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
