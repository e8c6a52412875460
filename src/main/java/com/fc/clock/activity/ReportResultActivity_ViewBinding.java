/*
 * Connects a ReportResultActivity to its layout and sends taps on four controls to the activity's
 * onClick, and unbind undoes both. The constructor stores six views in the activity's fields. For
 * each of the back, rescan, save and share-layout views, it keeps the view in a private field and
 * attaches a DebouncingOnClickListener that passes the tapped view to target.onClick. The activity
 * therefore tells the four controls apart by the view it receives. unbind may run only once after
 * construction: it clears the target reference first, then nulls the fields and removes each
 * listener.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class ReportResultActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value here means the bindings were already cleared.
   */
  private ReportResultActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity has no field for it.
   */
  private View backView;

  private View rescanView;

  private View saveView;

  private View shareLayView;

  @UiThread
  public ReportResultActivity_ViewBinding(final ReportResultActivity target, View source) {
    this.target = target;

    View view;
    // The string names the field in the error Butter Knife raises when the id is missing from
    // source, so a layout without one of these ids fails here, at bind time.
    target.mRootView = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView'");
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", ViewGroup.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", ViewGroup.class);
    target.mBtnShareIv = Utils.findRequiredViewAsType(source, R.id.btn_share_iv, "field 'mBtnShareIv'", ImageView.class);
    target.mPreviewVs = Utils.findRequiredViewAsType(source, R.id.preview_vs, "field 'mPreviewVs'", ViewStub.class);
    // All four controls call the same target.onClick, so the activity has to branch on the id of
    // the view it is given.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    // The debouncing listener keeps a rapid double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rescan, "method 'onClick'");
    rescanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_lay, "method 'onClick'");
    shareLayView = view;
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
    ReportResultActivity target = this.target;
    // A second unbind throws here, because the first one set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTitleText = null;
    target.mHeaderLayout = null;
    target.mBottomLayout = null;
    target.mBtnShareIv = null;
    target.mPreviewVs = null;

    // Removing the listener drops the anonymous class, which holds the captured activity, so the
    // view no longer keeps the activity alive.
    backView.setOnClickListener(null);
    backView = null;
    rescanView.setOnClickListener(null);
    rescanView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    shareLayView.setOnClickListener(null);
    shareLayView = null;
  }
}
