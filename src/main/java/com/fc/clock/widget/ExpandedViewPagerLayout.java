/*
 * Stacks a ViewPager, filling the remaining height, with an optional row of equal-width title
 * views, all built from a TabPagerAdapter. The layout registers itself as the pager's page
 * listener, pushes scroll offsets and selection to each title view implementing TitleItem and each
 * page view implementing PageItem, then forwards every callback to one external listener. Tapping
 * a TitleItem selects its page, and while ClickThrottle forbids action touches are swallowed.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fc.clock.utils.ClickThrottle;

import java.lang.ref.WeakReference;

/**
 * ViewPagerLayout is a wrapper for ViewPager which can build ui by adapter.
 */
public class ExpandedViewPagerLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /****************************** Title Item Interface. **********************************/

    public interface TitleItem {

        /**
         * Gets positionOffset when this is the current tab, 1 - positionOffset when it is the
         * next, and 1 otherwise, so 0 marks a fully shown page.
         */
        void setTitleOffset(float offset);

        /**
         * Index that onClick passes to the pager to select this title's page.
         */
        int getTagIndex();

        void setTitleSelected(boolean isSelect);
    }

    /****************************** Page Item Interface. **********************************/

    public interface PageItem {

        /**
         * A list item has some sliding.
         * @param percent percent of slide width
         * @param pixel pixels of slide width
         */
        void setPageOffset(float percent, int pixel);

        /**
         * Called when the pager starts settling.
         */
        void onSettled();


        /**
         * A list item has been selected.
         * @param isSelected whether this page is the selected one
         */
        void setPageSelected(boolean isSelected);
    }

    /**
     * Created by the first populateViews and reused, with its adapter replaced, on later
     * setAdapter calls.
     */
    private ViewPager viewPager;

    //Title container view. Child views constructed by TitleItem.
    private TitleContainer titleContainer;

    //Data adapter.
    private TabPagerAdapter adapter;

    // Regular ViewPager listener.
    private WeakReference<ViewPager.OnPageChangeListener> pageListenerRef;

    /**
     * Strong reference to the external listener that each page callback is forwarded to after
     * titles and pages are updated.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    // Whether title bar is outside the pager.
    private boolean outsideTitle;

    public ExpandedViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Scrolls smoothly only when pos differs from the current page; before setAdapter there is no
     * pager and the call does nothing.
     */
    public void setCurItem(int pos) {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != pos) {
                viewPager.setCurrentItem(pos, true);
            }
        }
    }

    /**
     * The adapter must be non-null, since populateViews reads it before the pager gets it. The
     * pager's own listener becomes this layout, so other code should register through this class's
     * setOnPageChangeListener.
     */
    public void setAdapter(TabPagerAdapter adapter) {
        this.adapter = adapter;
        populateViews();
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setClipChildren(false);
        }
    }

    public void setShowTitleDivider(boolean showTitleDivider) {
        if (titleContainer != null) {
            titleContainer.setShowDivider(showTitleDivider);
        }
    }

    /**
     * Read by populateViews, so set it before setAdapter; when true the title container is filled
     * but not added to this layout, and the caller places it.
     */
    public void setOutsideTitle(boolean outsideTitle) {
        this.outsideTitle = outsideTitle;
    }

    public void setTitleContainer(TitleContainer container) {
        titleContainer = container;
    }

    private void populateViews() {
        // Every setAdapter rebuilds the children from scratch, detaching the old title container
        // along with the pager.
        removeAllViews();

        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            viewPager.setClipChildren(false);
        }
        //add viewpager
        addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0, 1.0f));

        // do not have to show title if the adapter does not want to show titles.
        if (!adapter.hasTitle()) {
            return;
        }
        // Pages.length should equal to titles.length when `hasTitle` is true.
        if (adapter.getPageCount() != adapter.getTitleCount()) {
            // Thrown whenever titles are shown and the page and title counts differ, e.g. 3 pages
            // with 2 titles.
            final String msg = "";
            throw new IllegalArgumentException(msg);
        }

        if (titleContainer == null) {
            titleContainer = new TitleContainer(getContext());
        } else {
            // A reused container is emptied so titles from a previous adapter are not kept.
            titleContainer.removeAllViews();
        }

        if (!outsideTitle) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, adapter.getTitleHeight());
            // Index 0 puts the titles above the pager; index 1 puts them below it.
            addView(titleContainer, adapter.isTitleOnTop() ? 0 : 1, lp);
        }

        // add titles
        int num = adapter.getTitleCount();
        for (int i = 0; i < num; i++) {
            LayoutParams lp2 = new LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1.0f);
            View title = adapter.getTitleView(titleContainer, i);
            // Only titles that also implement TitleItem respond; onClick ignores other views.
            title.setOnClickListener(this);
            titleContainer.addView(title, lp2);
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TitleItem)) {
            return;
        }

        // set which the ViewPager should be selected.
        int index = ((TitleItem) v).getTagIndex();
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every page implementing PageItem is told once the pager starts settling, not only the
        // visible ones.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            for (int i = 0; i < adapter.getPageCount(); i++) {
                View v = adapter.getPageView(viewPager, i);
                if (v instanceof PageItem) {
                    ((PageItem) v).onSettled();
                }
            }
        }

        ViewPager.OnPageChangeListener listener = getOnPageChangeListener();
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets reach the displayed views only when the adapter returns the same instances it
        // gave before. Example: position 1 and offset 0.25 give title 1 0.25, title 2 0.75, others
        // 1, and container percent 1.25; pages 1 and 2 get (0.25, pixels) and (0.75, pixels - page
        // width), e.g. 250 - 1000 = -750.
        if (adapter.hasTitle()) {
            //set offset position for title container.
            int num = adapter.getTitleCount();
            for (int i = 0; i < num; i++) {
                View v = adapter.getTitleView(titleContainer, i);
                if (v instanceof TitleItem) {
                    TitleItem tiv =
                            (TitleItem) v;
                    if (i == position) {
                        tiv.setTitleOffset(positionOffset);
                    } else if (i == position + 1) {
                        tiv.setTitleOffset(Math.abs(1.0f - positionOffset));
                    } else {
                        tiv.setTitleOffset(1.0f);
                    }
                }
            }
            titleContainer.setPercent(position + positionOffset);
        }

        // set offset position for page.
        int num = adapter.getPageCount();
        for (int i = 0; i < num; i++) {
            View v = adapter.getPageView(viewPager, i);
            if (v instanceof PageItem) {
                PageItem iv = (PageItem) v;
                if (i == position) {
                    iv.setPageOffset(positionOffset, positionOffsetPixels);
                } else if (i == position + 1) {
                    // At offset 0 the next page gets (0, 0) instead of (1, -width), like the pages
                    // that are not in view.
                    if (positionOffset == 0) {
                        iv.setPageOffset(0, 0);
                    } else {
                        iv.setPageOffset(
                                Math.abs(1.0f - positionOffset),
                                -ViewCompat.getMeasuredWidthAndState(v) + positionOffsetPixels
                        );
                    }
                } else {
                    iv.setPageOffset(0, 0);
                }
            }
        }

        // Let old listeners do some extra jobs.
        ViewPager.OnPageChangeListener listener = getOnPageChangeListener();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter.hasTitle()) {
            int num = adapter.getTitleCount();
            // When titles exist and position is above the title count, this returns before pages
            // and the external listener hear of the selection.
            if (position > num) {
                return;
            }
            for (int i = 0; i < num; i++) {
                View v = adapter.getTitleView(titleContainer, i);
                if (v instanceof TitleItem) {
                    TitleItem iv = (TitleItem) v;
                    //设置选中的page效果.
                    iv.setTitleSelected(position == i);
                }
            }
        }
        int num = adapter.getPageCount();
        for (int i = 0; i < num; i++) {
            View v = adapter.getPageView(viewPager, i);
            if (v instanceof PageItem) {
                PageItem iv = (PageItem) v;
                iv.setPageSelected(position == i);
            }
        }
        //Let old listeners do some extra jobs.
        ViewPager.OnPageChangeListener listener = getOnPageChangeListener();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * A null listener is ignored, so the current one cannot be cleared through this method.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null) {
            this.pageListenerRef = new WeakReference<ViewPager.OnPageChangeListener>(listener);
            pageChangeListener = listener;
        }
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        // Intercepting while throttled keeps touches away from the pager and titles.
        if (!ClickThrottle.getInstance().canAct()) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        if (!ClickThrottle.getInstance().canAct()) {
            return false;
        }
        return super.onTouchEvent(e);
    }

}
