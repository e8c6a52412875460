/*
 * Connects PermissionGuideDialogFragment to its layout and later disconnects it. The constructor
 * looks up each id in source, casts the view and stores it in the fragment's field. The four set
 * texts and the close icon also get a click listener that passes the clicked view to
 * target.onClick, which tells them apart by id. unbind nulls those fields and removes the
 * listeners. It can run only once per binding, because the cleared target marks the binding as
 * done.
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

public class PermissionGuideDialogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards, which is how a second unbind call is
   * detected.
   */
  private PermissionGuideDialogFragment target;

  /**
   * These view fields exist only so that unbind can remove the click listeners it set; the done
   * ticks have no listener and no such field.
   */
  private View viewAutoRunSet;

  private View viewFloatingSet;

  private View viewBackgroundSet;

  private View viewDisplayOnLockSet;

  private View viewClose;

  @UiThread
  public PermissionGuideDialogFragment_ViewBinding(final PermissionGuideDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_auto_run_set, "field 'mAutoRunSetText' and method 'onClick'");
    target.mAutoRunSetText = Utils.castView(view, R.id.tv_auto_run_set, "field 'mAutoRunSetText'", TextView.class);
    viewAutoRunSet = view;
    // The debouncing listener drops clicks that arrive in quick succession, on top of the
    // ClickFilter check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is passed on, because onClick picks the action from its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_floating_set, "field 'mFloatingSetText' and method 'onClick'");
    target.mFloatingSetText = Utils.castView(view, R.id.tv_floating_set, "field 'mFloatingSetText'", TextView.class);
    viewFloatingSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_background_set, "field 'mBackgroundSetText' and method 'onClick'");
    target.mBackgroundSetText = Utils.castView(view, R.id.tv_background_set, "field 'mBackgroundSetText'", TextView.class);
    viewBackgroundSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_display_on_lock_set, "field 'mDisplayLockSetText' and method 'onClick'");
    target.mDisplayLockSetText = Utils.castView(view, R.id.tv_display_on_lock_set, "field 'mDisplayLockSetText'", TextView.class);
    viewDisplayOnLockSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The done ticks need no click handling, so each is found and cast in one step.
    target.mAutoRunDoneView = Utils.findRequiredViewAsType(source, R.id.iv_auto_run_done, "field 'mAutoRunDoneView'", ImageView.class);
    target.mFloatingDoneView = Utils.findRequiredViewAsType(source, R.id.iv_floating_done, "field 'mFloatingDoneView'", ImageView.class);
    target.mBackgroundDoneView = Utils.findRequiredViewAsType(source, R.id.iv_background_done, "field 'mBackgroundDoneView'", ImageView.class);
    target.mDisplayLockDoneView = Utils.findRequiredViewAsType(source, R.id.iv_display_on_lock_done, "field 'mDisplayLockDoneView'", ImageView.class);
    // The close icon has no field in the fragment, so only its listener is wired and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionGuideDialogFragment target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reaches these views gets null, so it must not run after
    // unbind.
    target.mAutoRunSetText = null;
    target.mFloatingSetText = null;
    target.mBackgroundSetText = null;
    target.mDisplayLockSetText = null;
    target.mAutoRunDoneView = null;
    target.mFloatingDoneView = null;
    target.mBackgroundDoneView = null;
    target.mDisplayLockDoneView = null;

    // Removing listeners stops the views from keeping the fragment reachable through the anonymous
    // listeners.
    viewAutoRunSet.setOnClickListener(null);
    viewAutoRunSet = null;
    viewFloatingSet.setOnClickListener(null);
    viewFloatingSet = null;
    viewBackgroundSet.setOnClickListener(null);
    viewBackgroundSet = null;
    viewDisplayOnLockSet.setOnClickListener(null);
    viewDisplayOnLockSet = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
