/*
 * Text button that pulses once inflated: a scale animation around its centre swings it between 90%
 * and 110% of its size, 300 ms each way, repeating until the view leaves the window.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class DoubleRewardBtnView extends AppCompatTextView {

  public DoubleRewardBtnView(Context context) {
    this(context,null);
  }
  public DoubleRewardBtnView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public DoubleRewardBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {

  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    ScaleAnimation scaleAnimation = new ScaleAnimation(
        0.9f, 1.1f, 0.9f, 1.1f,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
        ScaleAnimation.RELATIVE_TO_SELF, 0.5f
    );

    scaleAnimation.setDuration(300);
    scaleAnimation.setRepeatCount(Animation.INFINITE);
    // REVERSE with INFINITE runs every other repeat backwards, so the size goes 0.9→1.1→0.9
    // without jumping back to 0.9.
    scaleAnimation.setRepeatMode(Animation.REVERSE);

    startAnimation(scaleAnimation);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Stops the endless animation on detach; since onFinishInflate runs only for inflated views, a
    // button built in code never pulses.
    clearAnimation();
  }
}
