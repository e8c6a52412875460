/*
 * A text button that bobs and pulses while visible. An endlessly reversing AnimatorSet lifts it by
 * 5 dp and scales it to 105%, taking 500 ms each way. startBreathing and stopBreathing share the
 * running set through the view's tag. setVisibility and onDetachedFromWindow call them, so the
 * animation starts when the button is shown and stops when it is hidden or detached.
 */
package com.fc.clock.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fc.clock.widget.FontTextView;
import com.ft.lib_common.utils.DensityUtils;

public class BreatheAnimButton extends FontTextView {

    public BreatheAnimButton(Context context) {
        this(context, null);
    }

    public BreatheAnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreatheAnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopBreathing();
    }

    public void startBreathing() {
        // Cancelling any set already held in the tag keeps a second call from leaving two sets
        // animating the same properties.
        stopBreathing();

        ObjectAnimator translation = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -DensityUtils.dp2px(5.0F));
        translation.setDuration(500);
        translation.setRepeatCount(-1);
        translation.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator scale = ValueAnimator.ofFloat(1.0f, 1.05f);
        scale.setDuration(500);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Both axes take the same value, so the text grows uniformly; one full pulse, out
                // and back, lasts 1000 ms.
                setScaleX(value);
                setScaleY(value);
            }
        });
        scale.setRepeatCount(-1);
        scale.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translation, scale);
        set.start();

        // The running set is kept in the tag so it can be cancelled later.
        setTag(set);
    }

    public void stopBreathing() {

        // The instanceof check is also false for a null tag, so this does nothing when no set is
        // running.
        if (getTag() instanceof AnimatorSet) {
            ((AnimatorSet) getTag()).cancel();
            setTag(null);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            startBreathing();
        } else {
            stopBreathing();
        }

        super.setVisibility(visibility);
    }
}
