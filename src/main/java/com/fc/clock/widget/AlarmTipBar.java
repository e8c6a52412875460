package com.fc.clock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The coloured band behind the title bar. It shows as the clock header collapses (setOffestY gets
 * 1 expanded .. 0 collapsed) and fades out while the page is swiped away (setOffestX gets 0 on the
 * page .. 1 off it). Without the background animation it only follows the page swipe.
 */
public class AlarmTipBar extends FrameLayout {
    private boolean needBackgroundAnim = true;
    private float offsetX = 0f;
    private float offsetY = 1f;

    public AlarmTipBar(Context context) {
        super(context);
        updateAlpha();
    }

    public AlarmTipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateAlpha();
    }

    public void setNeedBackgroundAnim(boolean need) {
        needBackgroundAnim = need;
        updateAlpha();
    }

    public void setOffestX(float offset) {
        offsetX = clamp(offset);
        updateAlpha();
    }

    public void setOffestY(float offset) {
        offsetY = clamp(offset);
        updateAlpha();
    }

    private static float clamp(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }

    private void updateAlpha() {
        float shown = 1f - offsetX;
        if (needBackgroundAnim) {
            shown *= 1f - offsetY;
        }
        setAlpha(shown);
    }
}
