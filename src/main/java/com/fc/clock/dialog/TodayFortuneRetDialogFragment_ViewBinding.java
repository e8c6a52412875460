/*
 * Binds TodayFortuneRetDialogFragment's result text and coin ticker fields and sends tv_get_more
 * clicks to its onClick method. unbind reverses these steps and may be called only once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.robinhood.ticker.TickerView;

public class TodayFortuneRetDialogFragment_ViewBinding implements Unbinder {
    private TodayFortuneRetDialogFragment target;

    private View getMoreView;

    @UiThread
    public TodayFortuneRetDialogFragment_ViewBinding(final TodayFortuneRetDialogFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails when the view is missing or has the wrong type; the quoted
        // text names the field in that error.
        target.mResultText = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mResultText'", TextView.class);
        target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
        view = Utils.findRequiredView(source, R.id.tv_get_more, "method 'onClick'");
        getMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TodayFortuneRetDialogFragment target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResultText = null;
        target.mCoinsCountText = null;

        // The listener is cleared so the view no longer holds a reference to the fragment after
        // unbinding.
        getMoreView.setOnClickListener(null);
        getMoreView = null;
    }
}
