/*
 * Butter Knife view binding for IdiomExtraRewardDialogFragment. The constructor finds the
 * correct-answer text and the recycler view in the source view and assigns them to the fragment's
 * fields. It also routes clicks on the continue view, debounced, to the fragment's onClick. unbind
 * clears those fields and detaches the listener, and calling it a second time throws.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class IdiomExtraRewardDialogFragment_ViewBinding implements Unbinder {
  private IdiomExtraRewardDialogFragment target;

  private View viewContinue;

  @UiThread
  public IdiomExtraRewardDialogFragment_ViewBinding(final IdiomExtraRewardDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mCorrectText = Utils.findRequiredViewAsType(source, R.id.tv_correct, "field 'mCorrectText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onClick'");
    viewContinue = view;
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
    IdiomExtraRewardDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCorrectText = null;
    target.mRecyclerView = null;

    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
