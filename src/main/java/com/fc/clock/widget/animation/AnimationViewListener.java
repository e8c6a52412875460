package com.fc.clock.widget.animation;

/**
 * Told about a CustomAnimationView's run: its start, each drawn frame (milliseconds since the
 * start) and its end.
 */
public interface AnimationViewListener {

    void onAnimationStart();

    void onAnimationProgress(long millis);

    void onAnimationEnd();
}
