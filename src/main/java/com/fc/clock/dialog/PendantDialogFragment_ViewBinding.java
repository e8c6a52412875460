/*
 * Binds PendantDialogFragment's annotated fields to views in a given layout and wires the
 * tv_double button to its onClick; unbind() reverses every assignment and may run only once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class PendantDialogFragment_ViewBinding implements Unbinder {
    private PendantDialogFragment target;

    /**
     * Kept so unbind() can detach the click listener from the same view it was set on.
     */
    private View viewDouble;

    @UiThread
    public PendantDialogFragment_ViewBinding(PendantDialogFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field when the layout lacks the id, so
        // the layout must hold all six views.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mSubTitle'", TextView.class);
        target.mCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_coins_count, "field 'mCoinCount'", TextView.class);
        target.mWithdrawProgress = Utils.findRequiredViewAsType(source, R.id.withdraw_progress, "field 'mWithdrawProgress'", ProgressBar.class);
        // Found once and then used both for the mBtnOk field and for the click hookup.
        view = Utils.findRequiredView(source, R.id.tv_double, "field 'mBtnOk' and method 'onClick'");
        target.mBtnOk = Utils.castView(view, R.id.tv_double, "field 'mBtnOk'", TextView.class);
        viewDouble = view;
        // The debounced listener forwards taps to the fragment's onClick and suppresses rapid
        // repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mCountDown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PendantDialogFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls the fragment's view fields, so its null checks in countdown callbacks see the
        // views as gone.
        target.mTitle = null;
        target.mSubTitle = null;
        target.mCoinCount = null;
        target.mWithdrawProgress = null;
        target.mBtnOk = null;
        target.mCountDown = null;

        viewDouble.setOnClickListener(null);
        viewDouble = null;
    }
}
