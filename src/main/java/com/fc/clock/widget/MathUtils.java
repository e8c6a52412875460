package com.fc.clock.widget;

import android.view.View;

/**
 * Arithmetic of the clock and page animations.
 */
public class MathUtils {

    /** Turn of the clock face, in degrees, at a tilt of 1. */
    private static final float MAX_TILT_DEGREES = 30f;

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * The value at fraction t of the way from a to b: lerp(0, 10, 0.25) is 2.5.
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Scales view uniformly and turns it about its centre: tiltX (the pager's scroll offset,
     * -1..1) about the vertical axis, tiltY (how far the header has collapsed, 0..1) about the
     * horizontal axis. A tilt of 0 leaves the view facing front.
     */
    public static void applyTransform(float scale, float tiltX, float tiltY, View view) {
        if (view == null) {
            return;
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotationY(clamp(tiltX, -1f, 1f) * MAX_TILT_DEGREES);
        view.setRotationX(clamp(tiltY, 0f, 1f) * MAX_TILT_DEGREES);
    }

    /**
     * Fades and scales a page's view by its distance from the centre of the pager: at distance 0
     * it has alphaFrom and scaleFrom, at distance 1 or more alphaTo and scaleTo. The distance is
     * |position + offset|, position being the page's place relative to the current one.
     */
    public static void applyPageTransform(float alphaFrom, float alphaTo, float scaleFrom, float scaleTo,
                                          float offset, int position, View view) {
        if (view == null) {
            return;
        }
        float distance = clamp(Math.abs(position + offset), 0f, 1f);
        float scale = lerp(scaleFrom, scaleTo, distance);
        view.setAlpha(lerp(alphaFrom, alphaTo, distance));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
