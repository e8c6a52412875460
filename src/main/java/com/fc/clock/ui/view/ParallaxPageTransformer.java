package com.fc.clock.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Holds the outgoing page in place while the next slides over it. Pages at 0 or beyond are reset
 * or left as they are.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();

		if (position < -1) {
			// [-Infinity,-1)
			// This page is way off-screen to the left.
		} else if (position < 0) {
			// [-1,0)
			// Counter the scroll so the page stays in place while leaving to the left
			page.setTranslationX(-position * pageWidth);

		} else if (position < 1) {
			// [0,1)
			page.setTranslationX(0);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
		}
	}
}
