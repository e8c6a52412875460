package com.fc.clock.widget.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What a CustomAnimationView plays: a list of frames laid out on a design-size canvas that the
 * view fits into itself, or a static drawable while no animation has started.
 */
public abstract class AnimationSource {
    protected final Context context;
    private final int orientation;
    private boolean animated = false;

    public AnimationSource(Context context, int screenOrientation) {
        this.context = context;
        this.orientation = screenOrientation;
    }

    /** The Configuration orientation this source was made for. */
    public int getOrientation() {
        return orientation;
    }

    protected abstract int getDesignWidth();

    protected abstract int getDesignHeight();

    public abstract boolean isRepeatable();

    public abstract Drawable getBackground();

    /** Builds the frames. */
    public abstract void init();

    public abstract void onEvent(Object target, String action);

    public abstract List<AnimationFrame> getFrames();

    public int getSourceWidth() {
        return getDesignWidth();
    }

    public int getSourceHeight() {
        return getDesignHeight();
    }

    public boolean isAnimated() {
        return animated;
    }

    public void start() {
        init();
        animated = true;
    }

    public void startWithData(Object data, String tag) {
        onEvent(data, tag);
        animated = true;
    }

    public Drawable getStaticDrawable() {
        return getBackground();
    }

    /**
     * Adds a frame per table row: {drawable index, start ms, duration ms, from x, to x, from y,
     * to y (dp on the design canvas), from rotation, to rotation, pivot x, pivot y, from scale,
     * to scale, from alpha, to alpha, interpolator, frame id}.
     */
    protected void buildFrames(float[][] table, Drawable[] drawables, List<AnimationFrame> frames) {
        float density = context.getResources().getDisplayMetrics().density;
        for (float[] row : table) {
            frames.add(new AnimationFrame(drawables[(int) row[0]], (int) row[16], row[1], row[2],
                    row[3] * density, row[4] * density, row[5] * density, row[6] * density,
                    row[7], row[8], row[9], row[10], row[11], row[12], row[13], row[14], (int) row[15]));
        }
    }
}
