package com.fc.clock.widget.animation;

import android.view.animation.Interpolator;

/**
 * Easing curves by number. Type: 0 linear, 1 quad, 2 cubic, 3 quart, 4 quint, 5 sine, 6 expo,
 * 7 circ (an unknown type is linear). Mode: 0 ease in (slow start), 1 ease out (slow end),
 * 2 ease in and out.
 */
public class InterpolatorFactory {

    public static final int MODE_IN = 0;
    public static final int MODE_OUT = 1;
    public static final int MODE_IN_OUT = 2;

    public static Interpolator create(final int type, final int mode) {
        return new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                switch (mode) {
                    case MODE_OUT:
                        return 1f - easeIn(type, 1f - t);
                    case MODE_IN_OUT:
                        return t < 0.5f ? easeIn(type, t * 2f) / 2f : 1f - easeIn(type, 2f - t * 2f) / 2f;
                    default:
                        return easeIn(type, t);
                }
            }
        };
    }

    public static Interpolator createInterpolator(int type, int mode) {
        return create(type, mode);
    }

    /**
     * The ease-in form of each curve, f(0) = 0 and f(1) = 1.
     */
    static float easeIn(int type, float t) {
        switch (type) {
            case 1:
                return t * t;
            case 2:
                return t * t * t;
            case 3:
                return t * t * t * t;
            case 4:
                return t * t * t * t * t;
            case 5:
                return 1f - (float) Math.cos(t * Math.PI / 2);
            case 6:
                return t == 0f ? 0f : (float) Math.pow(2, 10 * (t - 1));
            case 7:
                return 1f - (float) Math.sqrt(Math.max(0f, 1f - t * t));
            default:
                return t;
        }
    }
}
