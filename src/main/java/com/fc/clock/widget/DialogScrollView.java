/*
 * A ScrollView whose height is capped at half the screen height, so taller content scrolls inside
 * it.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.fc.clock.component.utils.DisplayUtils;

public class DialogScrollView extends ScrollView {
    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is replaced, not combined: a 1920 px screen gives AT_MOST
            // 960 px whatever the parent allowed; if this throws, the parent's spec is kept.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight() / 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
