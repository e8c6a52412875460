/*
 * A NestedScrollView that turns its scroll offset into the alpha of an outside view, so that view
 * fades in as the content scrolls. The fade distance is 500 px unless a height view is set; in
 * that case its measured height is read again on every measure. Each scroll change maps the offset
 * to an alpha and applies it to the fading view.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class FadingScrollView extends NestedScrollView {
    
    private String tag = "FadingScrollView";
    private int fadingHeight = 500;
    private View fadingView;
    private View fadingHeightView;

    public FadingScrollView(@NonNull Context context) {
        super(context);
    }

    public FadingScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFadingView(View fadingView) {
        this.fadingView = fadingView;
    }

    public void setFadingHeightView(View fadingHeightView) {
        this.fadingHeightView = fadingHeightView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (fadingHeightView != null) {
            fadingHeight = fadingHeightView.getMeasuredHeight();
        }
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        int contentScrollY = t;
        // With fadingHeight 500, a t of 10 or less gives 0, a t of 100 gives 300 for alpha 0.6,
        // and any t above 500 is capped at 500 for alpha 1.
        contentScrollY = contentScrollY > fadingHeight ? fadingHeight : contentScrollY > 10 ? contentScrollY * 3 : 0;

        float alpha = (float) contentScrollY / fadingHeight;
        updateAlpha(alpha);
    }

    void updateAlpha(float alpha) {
        // If no fadingView is set, the exception is caught and printed, so scrolling continues
        // without changing any alpha.
        try {
            setActionBarAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionBarAlpha(float alpha) throws Exception {
        if (fadingView == null) throw new Exception("fadingView is null...");
        fadingView.setAlpha(alpha);
    }
    
}
