package com.fc.clock.component.ui.widget.ripple;

import android.view.animation.Interpolator;

/**
 * Timing shared by the ripple effects: a ripple grows quickly at first and settles slowly at its
 * full size.
 */
public class Ripple {

    /** Length of the wave from the touch point to the full radius, in ms. */
    public static final int EXPAND_DURATION = 350;
    /** Length of the fade after release, in ms. */
    public static final int FADE_DURATION = 250;

    /**
     * Decelerating curve 1 - (1 - t)^3: for t = 0.5 it gives 0.875.
     */
    public static class RippleInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            float rest = 1.0f - input;
            return 1.0f - rest * rest * rest;
        }
    }
}
