/*
 * Round coin bubble that shows a coin count, is placed in a FrameLayout from its CoinInfo, pops in
 * and then bobs. It starts invisible. layoutAndAnimate sizes and positions it, then starts both
 * animations; it is called once the view has a FrameLayout parent or has no layout params.
 * clearAnimation stops the bobbing. CoinInfo carries the placement, the coin count and the step
 * threshold that the hosting layout uses as its key.
 */
package com.fc.clock.widget.step;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.fc.clock.R;
import com.ft.lib_common.utils.DensityUtils;

public class CoinView extends AppCompatTextView {

    private CoinInfo coinInfo;
    private ObjectAnimator animator;

    public CoinView(Context context, CoinInfo coinInfo) {
        super(context);
        this.coinInfo = coinInfo;
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setPadding(0, 0, 0, DensityUtils.dp2px(1.0f));
        setBackgroundResource(R.drawable.img_coin_bubble_bg);
        setText(String.valueOf(coinInfo.coinCount));
        setVisibility(View.INVISIBLE);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold.ttf"));
    }

    public void layoutAndAnimate() {
        // The cast needs FrameLayout.LayoutParams, which a FrameLayout parent supplies on addView;
        // with no params at all a fresh set is created and filled below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(0, 0);
            setLayoutParams(params);
        }
        // FrameLayout honours only the margins on the sides named by gravity, e.g. LEFT|TOP uses
        // leftMargin and topMargin.
        params.width = params.height = getSizeWithNum();
        params.gravity = coinInfo.gravity;
        params.leftMargin = coinInfo.leftMargin;
        params.topMargin = coinInfo.topMargin;
        params.rightMargin = coinInfo.rightMargin;
        params.bottomMargin = coinInfo.bottomMargin;
        requestLayout();

        // The coin bobs 30px down and back until clearAnimation. A random start delay of up to 1s
        // desynchronises the coins, and the same delay gates the pop-in so each appears as it
        // starts moving.
        animator = ObjectAnimator.ofFloat(this, "translationY", 30f);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        long delay = (long) (Math.random() * 1000);
        animator.setStartDelay(delay);
        animator.start();
        // Scale is zeroed before the view turns visible, so it grows from nothing to full size
        // over 300 ms around its centre.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setScaleX(0f);
                setScaleY(0f);
                ViewCompat.animate(CoinView.this)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
                setVisibility(VISIBLE);
            }
        }, delay);
    }

    /** Also stops the bobbing, a property animator that View.clearAnimation leaves running. */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Maps the known coin counts to a side length and text size, larger for bigger counts: 40
     * gives 48dp and 19sp text, 10 gives 33dp and 16sp. Any other count gets 30dp and keeps its
     * constructor text and default size. Setting the text here is a side effect of asking for the
     * size.
     */
    public int getSizeWithNum() {
        switch (coinInfo.coinCount) {
            case 40:
                setTextSize(19);
                setText("40");
                return DensityUtils.dp2px(48.0f);
            case 30:
                setTextSize(18);
                setText("30");
                return DensityUtils.dp2px(43.0f);
            case 20:
                setTextSize(17);
                setText("20");
                return DensityUtils.dp2px(38.0f);
            case 10:
                setTextSize(16);
                setText("10");
                return DensityUtils.dp2px(33.0f);
            default:
                return DensityUtils.dp2px(30.0f);
        }
    }

    /**
     * Returns the step threshold, which StepLayout uses as this coin's key in its coin map.
     */
    public int getStepCount() {
        return coinInfo == null ? 1000 : coinInfo.stepCount;
    }

    public CoinInfo getCoinInfo() {
        return coinInfo;
    }

    /**
     * Placement and reward for one coin: gravity and four margins for the FrameLayout, coinCount
     * as the shown number, stepCount as the threshold.
     */
    public static final class CoinInfo {
        public int gravity;
        public int leftMargin;
        public int topMargin;
        public String label;
        public int rightMargin;
        public int bottomMargin;
        public int coinCount;
        public int stepCount;

        public CoinInfo(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int coinCount, int stepCount) {
            this.gravity = gravity;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.rightMargin = rightMargin;
            this.bottomMargin = bottomMargin;
            this.coinCount = coinCount;
            this.stepCount = stepCount;
        }
    }

}
