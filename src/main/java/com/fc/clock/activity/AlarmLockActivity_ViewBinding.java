/*
 * Butter Knife view binding for AlarmLockActivity. The constructor finds each bound view in the
 * source by id, checks its type, and stores it in the activity's fields. It also attaches
 * debouncing listeners on the setting, photo and phone views that forward clicks to
 * target.onClick. The three clicked views are kept so that unbind can detach their listeners.
 * unbind then clears every field, and a second call throws.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class AlarmLockActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private AlarmLockActivity target;

  /**
   * Kept only so unbind can remove the click listener; viewPhoto and viewPhone serve the same
   * purpose.
   */
  private View viewSetting;

  private View viewPhoto;

  private View viewPhone;

  @UiThread
  public AlarmLockActivity_ViewBinding(final AlarmLockActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view has the wrong
    // type; the quoted text names the field in that message.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'mRootLayout'", FrameLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'mMainLayout'", ConstraintLayout.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeText'", TextView.class);
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateText'", TextView.class);
    target.mWeekText = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mWeekText'", TextView.class);
    target.mBatteryLevelImageView = Utils.findRequiredViewAsType(source, R.id.iv_battery_level, "field 'mBatteryLevelImageView'", ImageView.class);
    target.mBatteryLevelText = Utils.findRequiredViewAsType(source, R.id.tv_battery_level, "field 'mBatteryLevelText'", TextView.class);
    target.mBatteryGroup = Utils.findRequiredViewAsType(source, R.id.gp_battery, "field 'mBatteryGroup'", Group.class);
    // iv_setting is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mSettingView' and method 'onClick'");
    target.mSettingView = Utils.castView(view, R.id.iv_setting, "field 'mSettingView'", ImageView.class);
    viewSetting = view;
    // The debouncing listener ignores repeat taps in quick succession before handing the click to
    // the activity's switch on view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // iv_photo and iv_phone are bound for clicks only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_photo, "method 'onClick'");
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onClick'");
    viewPhone = view;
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
    AlarmLockActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.mRootLayout = null;
    target.mMainLayout = null;
    target.mTimeText = null;
    target.mDateText = null;
    target.mWeekText = null;
    target.mBatteryLevelImageView = null;
    target.mBatteryLevelText = null;
    target.mBatteryGroup = null;
    target.mSettingView = null;
    target.mViewPager = null;

    // The listeners are detached so the views no longer reference the activity.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
  }
}
