/*
 * Butter Knife binding for IdiomRulesDialogFragment: it finds the confirm view in the inflated
 * layout and routes its clicks, debounced, to the fragment's onClick. unbind detaches that
 * listener and drops the target, and calling it twice throws IllegalStateException.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class IdiomRulesDialogFragment_ViewBinding implements Unbinder {
  private IdiomRulesDialogFragment target;

  private View viewIGot;

  @UiThread
  public IdiomRulesDialogFragment_ViewBinding(final IdiomRulesDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_i_got, "method 'onClick'");
    viewIGot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdiomRulesDialogFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails at once instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewIGot.setOnClickListener(null);
    viewIGot = null;
  }
}
