/*
 * Binds RedPocketDialogFragment's two layouts and two money texts by id, failing if any is missing
 * from the layout. The close, open and get views each forward to the same onClick(View), which
 * decides what to do by id. unbind nulls the four fields and removes the three listeners, and
 * throws on a second call.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class RedPocketDialogFragment_ViewBinding implements Unbinder {
  private RedPocketDialogFragment target;

  /**
   * References to the three clickable views, which have no fields in the fragment, kept so unbind
   * can remove their listeners.
   */
  private View viewClose;

  private View viewGet;

  private View viewOpen;

  @UiThread
  public RedPocketDialogFragment_ViewBinding(final RedPocketDialogFragment target, View source) {
    this.target = target;

    View view;
    // The layouts are cast to ConstraintLayout, so the layout file must use that type for these
    // ids or the cast fails.
    target.mUnopenedLayout = Utils.findRequiredViewAsType(source, R.id.cl_unopened, "field 'mUnopenedLayout'", ConstraintLayout.class);
    target.mHighestMoneyText = Utils.findRequiredViewAsType(source, R.id.tv_highest_money, "field 'mHighestMoneyText'", TextView.class);
    target.mOpenedLayout = Utils.findRequiredViewAsType(source, R.id.cl_opened, "field 'mOpenedLayout'", ConstraintLayout.class);
    target.mMoneyGotText = Utils.findRequiredViewAsType(source, R.id.tv_money_got, "field 'mMoneyGotText'", TextView.class);
    // Each clickable view passes itself to onClick, so the fragment's switch must list every id
    // bound here.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'onClick'");
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get, "method 'onClick'");
    viewGet = view;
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
    RedPocketDialogFragment target = this.target;
    // The nulled target guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnopenedLayout = null;
    target.mHighestMoneyText = null;
    target.mOpenedLayout = null;
    target.mMoneyGotText = null;

    // Listeners are removed in the order close, open, get; the order has no effect.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    viewGet.setOnClickListener(null);
    viewGet = null;
  }
}
