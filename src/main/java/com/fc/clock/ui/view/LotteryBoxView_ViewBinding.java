/*
 * Fills LotteryBoxView's two bound fields from the inflated source view, following ButterKnife's
 * _ViewBinding naming, and nulls them again on unbind.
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

public class LotteryBoxView_ViewBinding implements Unbinder {
    private LotteryBoxView target;

    @UiThread
    public LotteryBoxView_ViewBinding(LotteryBoxView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or has the wrong type, and uses the
        // quoted field name in the message.
        target.mBoxIcon = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBoxIcon'", ImageView.class);
        target.mCountNum = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryBoxView target = this.target;
        // The first unbind nulls target, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBoxIcon = null;
        target.mCountNum = null;
    }
}
