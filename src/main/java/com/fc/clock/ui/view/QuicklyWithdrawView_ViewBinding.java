/*
 * Assigns QuicklyWithdrawView's badge image, cash and bean TextViews and its container layout from
 * the source view, and nulls all four on unbind. The container field is what applyTheme
 * re-backgrounds, so R.id.container must be a ConstraintLayout in view_quickly_withdraw.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class QuicklyWithdrawView_ViewBinding implements Unbinder {
    private QuicklyWithdrawView target;

    @UiThread
    public QuicklyWithdrawView_ViewBinding(QuicklyWithdrawView target, View source) {
        this.target = target;

        // Every lookup throws if its id is absent or its type differs, and the message quotes the
        // field.
        target.mFresh = Utils.findRequiredViewAsType(source, R.id.iv_fresh, "field 'mFresh'", ImageView.class);
        target.mCash = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mCash'", TextView.class);
        target.mBean = Utils.findRequiredViewAsType(source, R.id.tv_bean, "field 'mBean'", TextView.class);
        target.mBaseContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mBaseContainer'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuicklyWithdrawView target = this.target;
        // Calling unbind a second time throws, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any QuicklyWithdrawView setter or theme method would hit a null view field.
        target.mFresh = null;
        target.mCash = null;
        target.mBean = null;
        target.mBaseContainer = null;
    }
}
