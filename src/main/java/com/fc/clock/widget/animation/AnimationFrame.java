package com.fc.clock.widget.animation;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One step of a drawable in a CustomAnimationView: from its start time (ms after the run starts)
 * for its duration, the drawable moves, turns, scales and fades from the "from" to the "to"
 * values. Frames with the same frame id are steps of the same element.
 */
public class AnimationFrame {
    private final Drawable drawable;
    private final int frameId;
    private final float startTime;
    private final float duration;
    private final float fromX, toX, fromY, toY;
    private final float fromRotation, toRotation;
    private final float pivotX, pivotY;
    private final float fromScale, toScale;
    private final float fromAlpha, toAlpha;
    private final int interpolator;
    private Rect clipRect;

    public AnimationFrame(Drawable drawable, int frameId, float startTime, float duration,
                          float fromX, float toX, float fromY, float toY,
                          float fromRotation, float toRotation, float pivotX, float pivotY,
                          float fromScale, float toScale, float fromAlpha, float toAlpha,
                          int interpolator) {
        this.drawable = drawable;
        this.frameId = frameId;
        this.startTime = startTime;
        this.duration = duration;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.fromRotation = fromRotation;
        this.toRotation = toRotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        this.interpolator = interpolator;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getFrameId() {
        return frameId;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getDuration() {
        return duration;
    }

    public float getFromX() {
        return fromX;
    }

    public float getToX() {
        return toX;
    }

    public float getFromY() {
        return fromY;
    }

    public float getToY() {
        return toY;
    }

    public float getFromRotation() {
        return fromRotation;
    }

    public float getToRotation() {
        return toRotation;
    }

    /** Rotation pivot as a fraction of the drawable's width. */
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getFromScale() {
        return fromScale;
    }

    public float getToScale() {
        return toScale;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }

    /** 0 linear, 1 ease-in, 2 ease-out, 3 shake (see CustomAnimationView.applyInterpolator). */
    public int getInterpolator() {
        return interpolator;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public void setClipRect(Rect clipRect) {
        this.clipRect = clipRect;
    }
}
