/*
 * Assigns MyItemView's icon, title and coin-marker views from the inflated view, and nulls all
 * three on unbind.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class MyItemView_ViewBinding implements Unbinder {
    private MyItemView target;

    @UiThread
    public MyItemView_ViewBinding(MyItemView target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or is not the expected view type; the message
        // quotes the field.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.img, "field 'mIcon'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTitle'", TextView.class);
        target.mCoin = Utils.findRequiredViewAsType(source, R.id.coin_float, "field 'mCoin'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyItemView target = this.target;
        // A repeated unbind throws, because target is already null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mTitle = null;
        target.mCoin = null;
    }
}
