package com.fc.clock.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter of an ExpandedViewPagerLayout: the pages of its ViewPager and, when there are
 * titles, one title view per page. Both views are asked for again whenever the layout needs
 * them, so an implementation hands out the same view for a position each time.
 */
public abstract class TabPagerAdapter extends PagerAdapter {

    public abstract int getPageCount();

    public abstract View getPageView(ViewGroup container, int position);

    /** Override together with getTitleCount to show titles. */
    public View getTitleView(ViewGroup container, int position) {
        return null;
    }

    public int getTitleCount() {
        return 0;
    }

    public boolean hasTitle() {
        return getTitleCount() > 0;
    }

    /** Height of the title bar, a layout size (wrap content by default). */
    public int getTitleHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isTitleOnTop() {
        return true;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getPageView(container, position);
        if (page.getParent() instanceof ViewGroup && page.getParent() != container) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
