/*
 * An ad call-to-action button. It inflates a layout holding one text view and formats its label
 * from the ab_text attribute into the ad_get_report string. It can pulse in a loop, rising 5dp and
 * scaling to 105%. The running AnimatorSet is kept in the view's tag, so starting, stopping,
 * visibility changes and detachment all find and cancel the same set.
 */
package com.fc.clock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.ft.lib_common.utils.DensityUtils;

public class AdButton extends ConstraintLayout {

    @BindView(R.id.tv_get_report)
    TextView mGetReportText;

    public AdButton(Context context) {
        this(context, null);
    }

    public AdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_ad_btn, this, true);
        // -1 marks an absent ab_text, and in that case the label keeps whatever the layout
        // defines.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdButton);
        int textId = typedArray.getResourceId(R.styleable.AdButton_ab_text, -1);
        typedArray.recycle();
        // Binding must come after inflation and before setGetReportText, because mGetReportText
        // stays null until ButterKnife fills it.
        ButterKnife.bind(this);
        if (textId != -1) {
            setGetReportText(context.getString(textId));
        }
        setBackgroundResource(R.drawable.btn_getmyresult_ad);
        // Both horizontal paddings are forced to 28dp, while the vertical padding already on the
        // view is kept.
        int padding = DensityUtils.dp2px(28);
        setPadding(padding,getPaddingTop(),padding,getPaddingBottom());
    }

    public void setGetReportText(String text) {
        mGetReportText.setText(getContext().getString(R.string.ad_get_report, text));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPulseAnimation();// 停止动画
    }

    public void startPulseAnimation() {
        // Cancelling first keeps at most one set running, so repeated calls such as repeated
        // setVisibility(VISIBLE) do not stack animations.
        stopPulseAnimation();
        // Each 500 ms run reverses, giving a 1 s cycle that goes up 5dp and back down.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -DensityUtils.dp2px(5)).setDuration(500);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1,1.05f).setDuration(500);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        scaleAnimator.setRepeatCount(-1);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator,scaleAnimator);
        set.start();
        // The view tag doubles as storage for the set, so any other setTag on this view would
        // leave stopPulseAnimation unable to find it.
        setTag(set);
    }

    public void stopPulseAnimation() {
        if (getTag() instanceof AnimatorSet) {
            ((AnimatorSet) getTag()).cancel();
            setTag(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE starts the pulse and INVISIBLE or GONE stops it, and either happens before the
        // visibility itself changes.
        if (visibility == VISIBLE) {
            startPulseAnimation();
        } else {
            stopPulseAnimation();
        }
        super.setVisibility(visibility);
    }
}
