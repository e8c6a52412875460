package com.fc.clock.listener;

import android.animation.ValueAnimator;

/**
 * The turntable's listener: the start button was pressed, the wheel turns, the wheel stopped on a
 * section.
 */
public interface LotteryListener {
    void startDraw();

    void onAnimationUpdate(ValueAnimator animation);

    void onDrawResult(int section, String prizeType);
}
