/*
 * Wires PermissionDialogFragment's setting and close views to its onClick without binding any
 * fields, and removes both listeners on unbind.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class PermissionDialogFragment_ViewBinding implements Unbinder {
    private PermissionDialogFragment target;

    private View viewSetting;
    private View viewClose;

    @UiThread
    public PermissionDialogFragment_ViewBinding(PermissionDialogFragment target, View source) {
        this.target = target;

        View view;
        // Lookups fail with an exception if the layout lacks either id, and taps are debounced
        // before they reach onClick.
        view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onClick'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        viewClose = view;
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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared so that a second unbind throws; the fragment has no bound fields to
        // reset.
        target = null;

        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
