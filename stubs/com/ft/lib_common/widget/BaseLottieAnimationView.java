// Stands in for the maker's common library com.ft.lib_common (served nowhere): its Lottie view, with
// short names for starting and stopping.
package com.ft.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class BaseLottieAnimationView extends LottieAnimationView {
    public BaseLottieAnimationView(Context context) {
        super(context);
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        playAnimation();
    }

    public void startPlay() {
        playAnimation();
    }

    public void stop() {
        cancelAnimation();
    }

    public void stopPlay() {
        cancelAnimation();
    }
}
