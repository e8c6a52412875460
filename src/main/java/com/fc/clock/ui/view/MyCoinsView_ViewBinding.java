/*
 * Assigns MyCoinsView's cash and coin-amount TextViews from the inflated view, and clears both on
 * unbind.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class MyCoinsView_ViewBinding implements Unbinder {
    private MyCoinsView target;

    @UiThread
    public MyCoinsView_ViewBinding(MyCoinsView target, View source) {
        this.target = target;

        // A missing or wrongly typed view throws here, and the message names the field.
        target.mCashTv = Utils.findRequiredViewAsType(source, R.id.cash_tv, "field 'mCashTv'", TextView.class);
        target.mCoinsAmountTv = Utils.findRequiredViewAsType(source, R.id.coins_amount_tv, "field 'mCoinsAmountTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCoinsView target = this.target;
        // target is nulled on the first unbind, so calling it again throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCashTv = null;
        target.mCoinsAmountTv = null;
    }
}
