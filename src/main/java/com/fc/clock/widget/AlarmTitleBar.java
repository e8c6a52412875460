package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The alarm tab's title bar: the tab titles in the middle, the gift box and "more" buttons on the
 * right. It sits over the tip bar and lets touches outside its children reach the list below.
 */
public class AlarmTitleBar extends FrameLayout {

    public AlarmTitleBar(Context context) {
        super(context);
    }

    public AlarmTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
