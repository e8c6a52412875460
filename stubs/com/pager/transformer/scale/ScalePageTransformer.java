// Stands in for ScalePageTransformer of an outside ViewPager transformer library that no registry
// serves; written from its one caller (the theme chooser's preview pager).
package com.pager.transformer.scale;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the centred one: a page at the centre has its full size, a page one
 * page width or more away has minScale, and sizes in between follow the distance linearly.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
