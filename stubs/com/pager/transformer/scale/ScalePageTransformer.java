// Stands in for the ViewPager page-transformer library the theme chooser names (served by no
// registry reached here): its scaling transformer, written from the caller.
package com.pager.transformer.scale;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales the pages beside the current one down to minScale (and the current one up to full size)
 * as they slide, so the neighbours show smaller at the edges.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
