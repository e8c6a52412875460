/*
 * Binds AppStatementDialog's views and routes its four clickable views to the matching click
 * methods. Only the welfare text and the disagree button become fields on the dialog. The agree
 * button and the two link texts are looked up only so they can take listeners. Each view that gets
 * a listener is kept here so unbind can remove it.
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

public class AppStatementDialog_ViewBinding implements Unbinder {
    private AppStatementDialog target;

    /**
     * References held only so unbind can detach the click listeners.
     */
    private View disagreeButton;
    private View agreeButton;
    private View userAgreementView;
    private View privacyPolicyView;

    @UiThread
    public AppStatementDialog_ViewBinding(final AppStatementDialog target, View source) {
        this.target = target;

        target.mTvWelfare = Utils.findRequiredViewAsType(source, R.id.tv_welfare, "field 'mTvWelfare'", TextView.class);
        
        View view;
        // Fetched as a View first, so one reference serves both the listener and the cast field. A
        // missing id fails with a message naming the field and the method.
        view = Utils.findRequiredView(source, R.id.btn_disagree, "field 'mBtnDisagree' and method 'onDisagreeClick'");
        target.mBtnDisagree = Utils.castView(view, R.id.btn_disagree, "field 'mBtnDisagree'", TextView.class);
        disagreeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDisagreeClick();
            }
        });

        // No cast is needed, since the dialog has no field for this button.
        view = Utils.findRequiredView(source, R.id.btn_agree, "method 'onAgreeClick'");
        agreeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onUserAgreementClick'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserAgreementClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onPrivacyPolicyClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicyClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppStatementDialog target = this.target;
        // Throws on a second call, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvWelfare = null;
        target.mBtnDisagree = null;

        // Listeners are removed from all four views, so none can call back into the dialog after
        // unbinding.
        disagreeButton.setOnClickListener(null);
        disagreeButton = null;
        agreeButton.setOnClickListener(null);
        agreeButton = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }
}
