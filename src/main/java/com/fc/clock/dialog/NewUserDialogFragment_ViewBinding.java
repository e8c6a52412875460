/*
 * Butter Knife binding for NewUserDialogFragment, layered on the base dialog's binding. The
 * superclass constructor binds the shared fields first. Then five clickable views are looked up,
 * and each routes its debounced click to the fragment's single onClick(View), which switches on
 * the view id. unbind clears this class's listeners before calling super.unbind, so the base
 * binding is released last.
 */
package com.fc.clock.dialog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class NewUserDialogFragment_ViewBinding extends BaseNewCommerDialogFragment_ViewBinding {
  private NewUserDialogFragment target;

  private View viewBtn1;

  private View viewDouble;

  private View viewPrivacyPolicy;

  private View viewWithdrawRule;

  private View viewUserAgreement;

  @UiThread
  public NewUserDialogFragment_ViewBinding(final NewUserDialogFragment target, View source) {
    // Binds the base class's views first, so a required view missing there throws before any
    // listener here is set.
    super(target, source);

    this.target = target;

    View view;
    // Each view is stored so unbind can detach its listener. The listener passes the clicked view
    // along so onClick can tell the views apart by id.
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    viewBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_double, "method 'onClick'");
    viewDouble = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_rule, "method 'onClick'");
    viewWithdrawRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is this class's own field, separate from the superclass's, so a repeated unbind
    // throws here before it reaches super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    viewBtn1.setOnClickListener(null);
    viewBtn1 = null;
    viewDouble.setOnClickListener(null);
    viewDouble = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewWithdrawRule.setOnClickListener(null);
    viewWithdrawRule = null;

    super.unbind();
  }
}
