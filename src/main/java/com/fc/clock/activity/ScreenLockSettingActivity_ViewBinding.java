/*
 * Binds the screen-lock switch of a ScreenLockSettingActivity: it stores the switch in
 * mSwitchButton and forwards its check changes to the activity's onCheckedChanged. unbind reverses
 * both and may run only once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.switchbutton.SwitchButton;

public class ScreenLockSettingActivity_ViewBinding implements Unbinder {
  private ScreenLockSettingActivity target;

  private View switchButtonView;

  @UiThread
  public ScreenLockSettingActivity_ViewBinding(final ScreenLockSettingActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the listener; castView then checks that the view
    // really is a SwitchButton.
    view = Utils.findRequiredView(source, R.id.alarm_setting_screen_locker, "field 'mSwitchButton' and method 'onCheckedChanged'");
    target.mSwitchButton = Utils.castView(view, R.id.alarm_setting_screen_locker, "field 'mSwitchButton'", SwitchButton.class);
    // Kept so unbind can still detach the listener after the activity's field is nulled.
    switchButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenLockSettingActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchButton = null;

    ((CompoundButton) switchButtonView).setOnCheckedChangeListener(null);
    switchButtonView = null;
  }
}
