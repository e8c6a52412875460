package com.fc.clock.widget;

import android.view.View;

/**
 * Sets several view properties in one call.
 */
public class ViewTransforms {

    /**
     * Alpha, uniform scale and translation of view; a null view is skipped.
     */
    public static void apply(float alpha, float scale, float translationX, float translationY, View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(alpha);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }
}
