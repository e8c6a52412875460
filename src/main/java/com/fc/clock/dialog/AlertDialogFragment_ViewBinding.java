/*
 * Binds the title, tips and two button views of AlertDialogFragment and routes button clicks to
 * its click methods. unbind clears the fields and removes the listeners.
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

public class AlertDialogFragment_ViewBinding implements Unbinder {
    private AlertDialogFragment target;

    /**
     * Kept so unbind can remove the click listeners set here.
     */
    private View negativeView;
    private View positiveView;

    @UiThread
    public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTipsTv'", TextView.class);
        
        View view;
        // The button is fetched as a plain View first, so the same reference can take the listener
        // and be stored for unbind. It is then cast for the field.
        view = Utils.findRequiredView(source, R.id.tv_no, "field 'mNegativeTv' and method 'onNegativeClick'");
        target.mNegativeTv = Utils.castView(view, R.id.tv_no, "field 'mNegativeTv'", TextView.class);
        negativeView = view;
        // DebouncingOnClickListener drops a click that follows right after another, so a double
        // tap does not run onNegativeClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNegativeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_yes, "field 'mPositiveTv' and method 'onPositiveClick'");
        target.mPositiveTv = Utils.castView(view, R.id.tv_yes, "field 'mPositiveTv'", TextView.class);
        positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPositiveClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AlertDialogFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mTipsTv = null;
        target.mNegativeTv = null;
        target.mPositiveTv = null;

        // Removing the listeners breaks the link from the views back to the fragment.
        negativeView.setOnClickListener(null);
        negativeView = null;
        positiveView.setOnClickListener(null);
        positiveView = null;
    }
}
