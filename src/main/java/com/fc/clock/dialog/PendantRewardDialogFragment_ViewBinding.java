/*
 * Binds PendantRewardDialogFragment's six annotated fields to views in the given layout and routes
 * taps on both the continue and "got it" buttons to its single onClick, which switches on the view
 * id. unbind() clears the fields, detaches both listeners and throws if called again.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.robinhood.ticker.TickerView;

public class PendantRewardDialogFragment_ViewBinding implements Unbinder {
    private PendantRewardDialogFragment target;

    /**
     * The two clickable views, kept so unbind() can remove their listeners.
     */
    private View viewDouble;
    private View viewGot;

    @UiThread
    public PendantRewardDialogFragment_ViewBinding(PendantRewardDialogFragment target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup fail with an exception naming the field, so the layout
        // must provide every bound view.
        target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
        target.mCheckInTipsText = Utils.findRequiredViewAsType(source, R.id.tv_last_tips, "field 'mCheckInTipsText'", TextView.class);
        // The continue button is both a field and a click source, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.tv_double, "field 'mDoubleBtn' and method 'onClick'");
        target.mDoubleBtn = Utils.castView(view, R.id.tv_double, "field 'mDoubleBtn'", TextView.class);
        viewDouble = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The "got it" button follows the same pattern; both debounced listeners forward to the
        // same onClick.
        view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mGotBtn' and method 'onClick'");
        target.mGotBtn = Utils.castView(view, R.id.tv_i_got, "field 'mGotBtn'", TextView.class);
        viewGot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The ad containers are looked up as plain ViewGroups; the fragment's banner callback
        // null-checks mAdLayout to detect unbinding.
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
        target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PendantRewardDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind hit the exception above.
        this.target = null;

        target.mCoinsCountText = null;
        target.mCheckInTipsText = null;
        target.mDoubleBtn = null;
        target.mGotBtn = null;
        target.mAdLayout = null;
        target.mAdPreview = null;

        // Listeners are removed through the stored views because the fragment fields are already
        // null.
        viewDouble.setOnClickListener(null);
        viewDouble = null;
        viewGot.setOnClickListener(null);
        viewGot = null;
    }
}
