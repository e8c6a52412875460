/*
 * Butter Knife binding that finds the confirm view and passes its debounced clicks, with the
 * clicked view, to the fragment's onClick(View), which checks the id. unbind clears the listener
 * and the target, and a second unbind throws IllegalStateException.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class NotificationSettingsDialogFragment_ViewBinding implements Unbinder {
  private NotificationSettingsDialogFragment target;

  private View viewOk;

  @UiThread
  public NotificationSettingsDialogFragment_ViewBinding(
      final NotificationSettingsDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_tv, "method 'onClick'");
    // Kept so unbind can remove the listener and release the view.
    viewOk = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
