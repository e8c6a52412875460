/*
 * Binds DefaultAlarmDialogFragment's title, content, button and ad views by id, and sends taps on
 * both tv_i_got and tv_continue_early to the same onClick, which tells them apart by id.
 * tv_continue_early has no field, only the click, so it is kept just in viewTvContinueEarly. All
 * views are required. unbind nulls the fields, clears both listeners, and throws on a second call.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class DefaultAlarmDialogFragment_ViewBinding implements Unbinder {
  private DefaultAlarmDialogFragment target;

  private View viewTvIGot;

  private View viewTvContinueEarly;

  @UiThread
  public DefaultAlarmDialogFragment_ViewBinding(final DefaultAlarmDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_i_got, "field 'mBtnIgot' and method 'onClick'");
    target.mBtnIgot = Utils.castView(view, R.id.tv_i_got, "field 'mBtnIgot'", TextView.class);
    viewTvIGot = view;
    // Each button gets its own debounced listener, and both pass the tapped view so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    // Looked up only for the click; the description names just the method because no field
    // receives this view.
    view = Utils.findRequiredView(source, R.id.tv_continue_early, "method 'onClick'");
    viewTvContinueEarly = view;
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
    DefaultAlarmDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mBtnIgot = null;
    target.mAdLayout = null;
    target.mAdPreview = null;

    // Removed through the saved views because mBtnIgot is already null and tv_continue_early never
    // had a field.
    viewTvIGot.setOnClickListener(null);
    viewTvIGot = null;
    viewTvContinueEarly.setOnClickListener(null);
    viewTvContinueEarly = null;
  }
}
