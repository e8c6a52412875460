/*
 * Binds CropActivity's four view fields from the source hierarchy and routes clicks on back,
 * rescan and done to its onClick through debouncing listeners. unbind may be called only once: it
 * clears those fields and detaches the listeners. Unlike the camera binding, it has no parent
 * binding to call.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.yalantis.ucrop.view.UCropView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  /**
   * The click-bound views are kept only so unbind can detach their listeners; none of them is a
   * field on the activity.
   */
  private View backView;

  private View rescanView;

  private View doneView;

  @UiThread
  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view is not of the stated
    // type.
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mUCropView'", UCropView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", ViewGroup.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'mMaskView'", ImageView.class);
    // These three views are bound for clicks only. All of them forward to the same onClick, which
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rescan, "method 'onClick'");
    rescanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUCropView = null;
    target.mTitleText = null;
    target.mHeaderLayout = null;
    target.mMaskView = null;

    // Removing the listeners drops the views' references to the activity captured by the anonymous
    // classes.
    backView.setOnClickListener(null);
    backView = null;
    rescanView.setOnClickListener(null);
    rescanView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
