/*
 * Connects CheckInDialogFragment's annotated fields to views in its layout and sends taps on the
 * double and close buttons to its onClick. Each id is looked up as a required view, so a layout
 * missing one fails while binding and not later. unbind reverses the work and may run only once.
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

public class CheckInDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value means the bindings were already released.
     */
    private CheckInDialogFragment target;

    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View doubleButtonView;
    private View gotButtonView;

    @UiThread
    public CheckInDialogFragment_ViewBinding(final CheckInDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
        target.mRewardNameTv = Utils.findRequiredViewAsType(source, R.id.reward_name_tv, "field 'mRewardNameTv'", TextView.class);
        target.mCheckInTipsText = Utils.findRequiredViewAsType(source, R.id.tv_last_tips, "field 'mCheckInTipsText'", TextView.class);
        // The button is found once and reused for the field, the listener and the later unbinding.
        view = Utils.findRequiredView(source, R.id.tv_double, "field 'mDoubleBtn' and method 'onClick'");
        target.mDoubleBtn = Utils.castView(view, R.id.tv_double, "field 'mDoubleBtn'", TextView.class);
        doubleButtonView = view;
        // The debouncing listener drops taps repeated in quick succession before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mGotBtn' and method 'onClick'");
        target.mGotBtn = Utils.castView(view, R.id.tv_i_got, "field 'mGotBtn'", TextView.class);
        gotButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
        target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
        // The order matters: updateCheckInViews treats index 0 as the first day, so tv_check_1
        // through tv_check_6 must stay in this sequence.
        target.mCheckInViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tv_check_1, "field 'mCheckInViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_check_2, "field 'mCheckInViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_check_3, "field 'mCheckInViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_check_4, "field 'mCheckInViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_check_5, "field 'mCheckInViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_check_6, "field 'mCheckInViews'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws instead of clearing twice.
        CheckInDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Setting the fields to null is what the fragment's null checks on mAdLayout and mGotBtn
        // detect in late ad and timer callbacks.
        target.mCoinsCountText = null;
        target.mRewardNameTv = null;
        target.mCheckInTipsText = null;
        target.mDoubleBtn = null;
        target.mGotBtn = null;
        target.mAdLayout = null;
        target.mAdPreview = null;
        target.mCheckInViews = null;

        // With the listeners removed, taps no longer reach a fragment whose views are gone.
        doubleButtonView.setOnClickListener(null);
        doubleButtonView = null;
        gotButtonView.setOnClickListener(null);
        gotButtonView = null;
    }
}
