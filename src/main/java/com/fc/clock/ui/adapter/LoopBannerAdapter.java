/*
 * Pages ItemSource images in a ViewPager so that they appear to loop without end. getCount reports
 * a virtual count far larger than the real list, and getRealPosition folds any virtual position
 * back onto a real index measured from middlePosition. The constructor and setItems both recompute
 * the counts through updateCounts. setItems also arms pendingRemovals, so that after
 * notifyDataSetChanged getItemPosition answers POSITION_NONE up to realCount times, which makes
 * the pager drop and re-create those pages.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fc.clock.bean.ItemSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 无限循环的ViewPager Adapter
 */

public class LoopBannerAdapter extends PagerAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private List<ItemSource> items;
    private CopyOnWriteArrayList<View> recycledViews = new CopyOnWriteArrayList<>();
    private int count = 0;
    /**
     * 反复列表第一项索引
     */
    private int middlePosition = 0;
    /**
     * PagerAdapter调用notifiDataSetChanged时，返回被删除或处理数据的数量
     */
    private int pendingRemovals;

    /**
     * real count
     */
    private int realCount;

    public LoopBannerAdapter(Context context, List<ItemSource> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        // items must be non-null, since its size is read right away.
        realCount = this.items.size();
        this.clickListener = clickListener;
        updateCounts();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView view = null;
        ItemSource item = items.get(getRealPosition(position));
        // Only a single-entry item whose payload is an Integer resource id gets a view. For any
        // other item, nothing is added and null is returned.
        if (item.getCount() == 1 && item.getItem() instanceof Integer) {
            int resId = (Integer) item.getItem();
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(resId);
            // 为View设置tag
            view.setTag(item);
            ViewPager pager = (ViewPager) container;
            // The -1 width and height equal MATCH_PARENT, so the image fills the page.
            pager.addView(view, -1, -1);
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ViewPager pager = (ViewPager) container;
        pager.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one pending removal, so only the first realCount pages queried after
        // setItems are discarded.
        if (pendingRemovals > 0) {
            pendingRemovals--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * 更新列表数据,并设置反复列表的数量
     */
    public void setItems(List<ItemSource> items) {
        this.items = items;
        realCount = this.items.size();
        // One removal is armed per new item, for the getItemPosition countdown.
        pendingRemovals = realCount;
        updateCounts();
        notifyDataSetChanged();
    }

    /**
     * For more than one item, the virtual count is a multiple of 1000, starting in the middle, so
     * the user can swipe both ways. 5 items gives 1000, middle 500. 25 items gives 2000, middle
     * 1000. With 0 items, the count and middle are reset to 0.
     */
    private void updateCounts() {
        if (realCount == 1) {
            middlePosition = 0;
            // 第一次加载时为0,然后置为这个
            count = 1;
        } else if (realCount == 0) {
            middlePosition = 0;
            count = 0;
        } else {
            // With 40 items, (40/20 + 1) * 1000 gives 3000 virtual pages, and the middle is 1500.
            count = (realCount / 20 + 1) * 1000;
            middlePosition = count / 2;
        }
    }

    public int getMiddlePosition() {
        return middlePosition;
    }

    public int getRealPosition(int position) {
        // An empty list maps every position to 0 and avoids a modulo by zero.
        if (realCount == 0) {
            return 0;
        }

        // Java's % keeps the sign of the dividend, so positions left of the middle give a negative
        // offset, and adding realCount wraps it. With 5 items and middle 500, position 498 gives
        // -2 % 5 = -2, and then 3. Position 495 gives 0.
        if (position < middlePosition) {
            int offset = (position - middlePosition) % realCount;
            if (offset < 0) {
                return offset + realCount;
            } else {
                return offset;
            }
        } else {
            // To the right of the middle the offset is already non-negative: with 5 items,
            // position 503 gives 3.
            return (position - middlePosition) % realCount;
        }
    }
}
