/*
 * Binds CameraActivity's views from a source view hierarchy and routes clicks on five controls to
 * the activity's single onClick method. The parent binding runs first, then this constructor looks
 * up each required view, which throws if the id is missing or the view has the wrong type. unbind
 * undoes the work in reverse: it clears the target's fields, detaches the listeners and then calls
 * the parent's unbind. It may be called only once per binding, because a second call throws.
 */
package com.fc.clock.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class CameraActivity_ViewBinding extends BaseCameraActivity_ViewBinding {
  private CameraActivity target;

  /**
   * Each click-bound view is kept here so unbind can detach its listener. Back, album and shoot
   * have no field on the activity, so these fields are their only reference.
   */
  private View flashView;

  private View switchView;

  private View backView;

  private View albumView;

  private View shootView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    // The parent constructor runs first, so the base binding's own fields are already set before
    // this one adds the camera-specific ones.
    super(target, source);

    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", ViewGroup.class);
    View view;
    // This one view is both a field and a click target, so the description string names both; it
    // appears in the exception if the lookup fails.
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'mFlashLightView' and method 'onClick'");
    target.mFlashLightView = Utils.castView(view, R.id.iv_flash, "field 'mFlashLightView'", ImageView.class);
    flashView = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to onClick, which
    // tells the five controls apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'mMaskView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mSwitchView' and method 'onClick'");
    target.mSwitchView = Utils.castView(view, R.id.iv_switch, "field 'mSwitchView'", ImageView.class);
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Back, album and shoot are bound for clicks only, so they are looked up without a cast.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album, "method 'onClick'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shoot, "method 'onClick'");
    shootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of hitting a
    // null reference further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mHeaderLayout = null;
    target.mFlashLightView = null;
    target.mMaskView = null;
    target.mSwitchView = null;

    // Removing the anonymous listeners drops the views' references to the activity they captured.
    flashView.setOnClickListener(null);
    flashView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    backView.setOnClickListener(null);
    backView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    shootView.setOnClickListener(null);
    shootView = null;

    // The parent's unbind runs last, after this subclass has cleared everything it added.
    super.unbind();
  }
}
