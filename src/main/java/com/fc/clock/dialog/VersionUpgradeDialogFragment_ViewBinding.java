/*
 * Binds the upgrade dialog's six views into the fragment's fields. Two of them, btn_upgrade and
 * iv_close, are also sent to its onClick method through debouncing listeners. unbind clears all
 * six fields and both listeners, and it throws if called a second time.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.ProgressView;

public class VersionUpgradeDialogFragment_ViewBinding implements Unbinder {
    private VersionUpgradeDialogFragment target;

    private View upgradeBtnView;
    private View closeBtnView;

    @UiThread
    public VersionUpgradeDialogFragment_ViewBinding(final VersionUpgradeDialogFragment target, View source) {
        this.target = target;

        // Required lookups fail when a view is missing or has the wrong type; the quoted text
        // names the field in that error.
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", ProgressView.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mProgressText'", TextView.class);
        target.mDetailText = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mDetailText'", TextView.class);

        View view;
        // A single lookup serves both the field and the click listener, and castView checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'mUpgradeBtn' and method 'onClick'");
        target.mUpgradeBtn = Utils.castView(view, R.id.btn_upgrade, "field 'mUpgradeBtn'", TextView.class);
        upgradeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseBtn' and method 'onClick'");
        // Same pattern for the close button, which must be an ImageView.
        target.mCloseBtn = Utils.castView(view, R.id.iv_close, "field 'mCloseBtn'", ImageView.class);
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound after the click wiring; the order does not matter because every lookup searches
        // the same source view.
        target.mVersionNameText = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mVersionNameText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VersionUpgradeDialogFragment target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressView = null;
        target.mProgressText = null;
        target.mDetailText = null;
        target.mUpgradeBtn = null;
        target.mCloseBtn = null;
        target.mVersionNameText = null;

        // The listeners are cleared so the views no longer hold a reference to the fragment after
        // unbinding.
        upgradeBtnView.setOnClickListener(null);
        upgradeBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
