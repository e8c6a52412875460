/*
 * Static helpers that run property animations on Views: slide-and-fade shows and hides, plain
 * fades, a two-view scale swap, and bare float ValueAnimators handed to caller listeners. Show
 * paths switch a GONE view to VISIBLE before starting. Hide paths post a GONE change 300 ms later
 * on the view's handler, matching the 300 ms slide. slideAnimate records each pending hide in a
 * shared weak map keyed by view, so a later show on the same view voids it; the other hide paths
 * post their GONE change without consulting that map.
 */
package com.fc.clock.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Map;
import java.util.WeakHashMap;

public class AnimUtils {

    /**
     * Maps a view to the token of its latest pending hide from slideAnimate; the delayed runnable
     * sets GONE only if its own token is still the mapped value. Weak keys mean the map itself
     * does not keep a view alive.
     */
    private static final Map<View, Object> sPendingHide = new WeakHashMap<>();

    /**
     * Animates translationY from its current value to minus the view's height and alpha from 0 to
     * 1.
     */
    public static void showWithSlide(final View v) {
        slideAnimate(v, false, true);
    }

    /**
     * Moves translationY to plus the height and fades 1 to 0, then sets GONE after 300 ms unless a
     * show on the same view intervenes.
     */
    public static void hideWithSlide(final View v) {
        slideAnimate(v, true, false);
    }

    /**
     * Passes gone as true and no start delay, so the hide variant below always schedules GONE
     * after 300 ms.
     */
    public static void showWithSlideRange(final View v, float from, float to) {
        slideAnimateRange(v, false, true, from, to, true, 0);
    }

    public static void hideWithSlideRange(final View v, float from, float to) {
        slideAnimateRange(v, true, false, from, to, true, 0);
    }


    /**
     * @param dir   true to bottom, false to top
     * @param show  true:show, false:hide
     */
    public static void slideAnimate(final View v, boolean dir, boolean show) {
        // A null view is ignored, so callers need not check before calling.
        if (null == v) return;
        float _startY = 0;
        float _endY = 0;
        int _startA = 0;
        int _endA = 0;

        // Starts from the translation at the time of the call rather than 0, so a call during a
        // running slide begins where the view currently sits.
        _startY = v.getTranslationY();
        // The distance is the view's laid-out height. With dir false the
        // view moves upward.
        int h = dir? v.getHeight() : -v.getHeight() ;
        _endY = h;

        _startA = 0 ;
        _endA = 1;
        // Alpha runs 0 to 1 for show and 1 to 0 for hide; the fade lasts 200 ms against the 300 ms
        // slide, so a hiding view is fully transparent while still moving.
        if (!show) {
            _startA = 1;
            _endA = 0;
        }
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator slide = ObjectAnimator.ofFloat(v, "translationY", _startY, _endY).setDuration(300);
        ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha", _startA, _endA).setDuration(200);
        as.playTogether(slide,fade);

        // A GONE view is not drawn, so it is made VISIBLE before animating; an INVISIBLE view is
        // left as it is.
        if (v.getVisibility() == View.GONE && show) {
            v.setVisibility(View.VISIBLE);
        }
        if (show) {
            // Dropping the entry voids any hide still waiting: show, hide, then show again within
            // 300 ms leaves the hide's runnable finding no token, so the view stays visible.
            sPendingHide.remove(v);
        }
        if (!show) {
            // GONE is set after 300ms to match the slide duration. The callback is not tied to the
            // animator, so cancelling the animation does not stop it; a later show does.
            final Object token = new Object();
            sPendingHide.put(v, token);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Identity comparison against the latest token: hide at 0 ms and again at 100
                    // ms replaces the first token, so the 300 ms runnable skips and only the 400
                    // ms one sets GONE.
                    if (sPendingHide.get(v) == token) {
                        sPendingHide.remove(v);
                        v.setVisibility(View.GONE);
                    }
                }
            },300);
        }
        as.start();
    }

    /**
     * Like slideAnimate but with caller-given translation endpoints, a flag that decides whether a
     * hide ends in GONE, and a start delay applied to the whole set.
     */
    public static void slideAnimateRange(final View v, boolean dir, boolean show, float from, float to,
                                          boolean gone, int delay) {
        if (null == v) return;
        int _startA = 0;
        int _endA = 0;

        v.getTranslationY();

        _startA = 0 ;
        _endA = 1;
        if (!show) {
            _startA = 1;
            _endA = 0;
        }
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator slide = ObjectAnimator.ofFloat(v, "translationY", from, to).setDuration(300);
        ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha", _startA, _endA).setDuration(200);
        as.playTogether(slide,fade);

        if (v.getVisibility() == View.GONE && show) {
            v.setVisibility(View.VISIBLE);
        }
        // This GONE change is timed from this call rather than from after the start delay, and it
        // is not registered in sPendingHide, so a later show does not void it.
        if (!show && gone) {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.GONE);
                }
            },300);
        }

        // The delay holds back the slide and the fade together.
        as.setStartDelay(delay);
        as.start();
    }

    /**
     * Starts the animator without returning it, so the caller cannot cancel it; the ValueAnimator
     * default interpolator applies.
     */
    public static void animateFloat(float start, float end, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(duration);
        anim.addUpdateListener(listener);
        anim.start();
    }

    public static void animateFloatWithListener(float start, float end, int duration,
                                  ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener animatorListener) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(duration);
        anim.addUpdateListener(listener);
        anim.addListener(animatorListener);
        anim.start();
    }

    /**
     * Returns the animator unstarted, so the caller can set a delay, add listeners or cancel
     * before calling start().
     */
    public static ValueAnimator createFloatAnimator(float start, float end, int duration,
                                                    Interpolator interpolator, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.addUpdateListener(listener);
        return anim;
    }

    /**
     * The values are keyframes passed straight to ValueAnimator.ofFloat and spaced evenly over the
     * duration; for example 0, 1, 0 over 600 ms peaks at 300 ms.
     */
    public static ValueAnimator createFloatAnimatorValues(int duration,
                                                          Interpolator interpolator,
                                                          ValueAnimator.AnimatorUpdateListener listener,
                                                          float... values) {
        ValueAnimator anim = ValueAnimator.ofFloat(values);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.addUpdateListener(listener);
        return anim;
    }

    /**
     * Scales v from a to b while fading it in, and scales v2 from b to a while fading it from
     * alpha2 to 0, then sets v2 GONE after 300 ms.
     */
    public static void crossScaleSwap(final View v, final View v2, float alpha1, float alpha2, float a, float b) {
        // Returns early when v is already VISIBLE, so a repeated call does nothing and only a GONE
        // or INVISIBLE v gets swapped in.
        if (null == v || v.getVisibility() == View.VISIBLE) return;

        AnimatorSet as = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", a, b).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", a, b).setDuration(300);
        ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(200);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(v2, "scaleX", b, a).setDuration(300);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(v2, "scaleY", b, a).setDuration(300);
        ObjectAnimator fade2 = ObjectAnimator.ofFloat(v2, "alpha", alpha2, 0).setDuration(200);


        as.playTogether(scaleX, scaleY, fade, scaleX2, scaleY2, fade2);

        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
        v2.postDelayed(new Runnable() {
            @Override
            public void run() {
                v2.setVisibility(View.GONE);
            }
        },300);

        as.start();
    }

    /**
     * @param from in Pixel
     * @param to in Pixel
     * @param transitDuration in ms
     * @param fadeDuration in ms
     */
    public static void translateFadeIn(final View v, int from, int to, int from_a, int to_a, int transitDuration, int fadeDuration) {
        if (null == v)
            return;

        float _from = from;
        float _to = to;
        // Alpha is set in the same step as the visibility change, so the first frame already shows
        // from_a; from_a and to_a are ints, so only whole alpha values such as 0 or 1 can be
        // given.
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(from_a);
        }
        AnimatorSet as = new AnimatorSet();
        // The set passes this interpolator to both child animators, so the slide and the fade both
        // decelerate.
        as.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator translate = ObjectAnimator.ofFloat(v, "translationY", _from, _to).setDuration(transitDuration);
        ObjectAnimator fade = ObjectAnimator.ofFloat(v, "alpha", from_a, to_a).setDuration(fadeDuration);
        as.playTogether(translate, fade);
        as.start();
    }

    public static void fadeIn(final View v, float from, float to, int delayTime) {
        if (null == v)
            return;

        // Zeroing alpha before VISIBLE keeps a GONE view from appearing at full opacity during the
        // start delay; the fade itself is fixed at 150 ms.
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0);
        }
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", from, to).setDuration(150);
        as.playTogether(fadeIn);
        as.setStartDelay(delayTime);
        as.start();
    }

    public static void fadeInWithDuration(final View v, float from, float to, int duration, int delayTime) {
        if (null == v)
            return;

        // Same as fadeIn except that the caller sets the fade duration.
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0);
        }
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", from, to).setDuration(duration);
        as.playTogether(fadeIn);
        as.setStartDelay(delayTime);
        as.start();
    }
}
