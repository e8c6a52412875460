/*
 * Extends the base dialog's bindings with a debounced click on btn1 that calls
 * RemindCoinsObtainDialogFragment.onClick. unbind removes that listener and then lets the base
 * class clear its own bindings.
 */
package com.fc.clock.dialog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class RemindCoinsObtainDialogFragment_ViewBinding extends BaseCoinsObtainDialogFragment_ViewBinding {
  private RemindCoinsObtainDialogFragment target;

  private View obtainBtnView;

  @UiThread
  public RemindCoinsObtainDialogFragment_ViewBinding(final RemindCoinsObtainDialogFragment target,
      View source) {
    // The base binder fills the inherited fields, such as the coin count text that initView sets.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    obtainBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemindCoinsObtainDialogFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    obtainBtnView.setOnClickListener(null);
    obtainBtnView = null;

    super.unbind();
  }
}
