/*
 * Connects a ScreenLockSettingFragment to the views inside its layout root and routes their events
 * to it. The constructor looks up the header and the screen-locker switch and stores them in the
 * fragment's fields. It forwards switch changes to onCheckedChanged and back taps to onBackClick,
 * and unbind undoes all of it.
 */
package com.fc.clock.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.switchbutton.SwitchButton;

public class ScreenLockSettingFragment_ViewBinding implements Unbinder {
    private ScreenLockSettingFragment target;

    /**
     * Both views that get listeners are kept here, so unbind can detach those listeners after it
     * has nulled the fragment's own fields.
     */
    private View screenLockerView;
    private View backView;

    @UiThread
    public ScreenLockSettingFragment_ViewBinding(final ScreenLockSettingFragment target, View source) {
        this.target = target;

        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'mHeaderLayout'", ConstraintLayout.class);
        View view;
        // Throws an exception naming the field and the method if the layout lacks this id, so a
        // renamed id fails at bind time.
        view = Utils.findRequiredView(source, R.id.alarm_setting_screen_locker, "field 'mSwitchButton' and method 'onCheckedChanged'");
        target.mSwitchButton = Utils.castView(view, R.id.alarm_setting_screen_locker, "field 'mSwitchButton'", SwitchButton.class);
        screenLockerView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_back, "method 'onBackClick'");
        backView = view;
        // The debouncing listener ignores further clicks until the first one has been handled, so
        // a rapid double tap calls onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenLockSettingFragment target = this.target;
        // A second unbind call fails here, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderLayout = null;
        target.mSwitchButton = null;

        ((CompoundButton) screenLockerView).setOnCheckedChangeListener(null);
        screenLockerView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
