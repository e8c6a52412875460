package com.fc.clock.widget.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the alarm list: rows slide when they move, fade when added or removed, and a
 * row that only changed (a switch toggled, a time edited) is rebound in place without the
 * cross-fade, so the list does not flicker on every refresh.
 */
public class AlarmItemAnimator extends DefaultItemAnimator {

    public AlarmItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
