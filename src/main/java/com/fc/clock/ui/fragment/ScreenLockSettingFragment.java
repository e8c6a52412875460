/*
 * Mirrors the stored screen-locker flag in one switch: initView copies the flag into the switch,
 * each toggle writes it back through AppSettings, and the back button hides the page.
 */
package com.fc.clock.ui.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.widget.switchbutton.SwitchButton;
import com.ft.lib_common.base.BaseFragment;
import com.ft.lib_common.utils.StatusBarUtil;

/**
 * A settings page with one switch that toggles the screen locker in AppSettings.
 */
public class ScreenLockSettingFragment extends BaseFragment {

    @BindView(R.id.cl_header)
    ConstraintLayout mHeaderLayout;

    @BindView(R.id.alarm_setting_screen_locker)
    SwitchButton mSwitchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_lock_setting;
    }

    @Override
    protected void initView(View mView) {
        super.initView(mView);
        StatusBarUtil.fitStatusBar(getContext(), mHeaderLayout);
        // The switch starts from the stored value every time the view is built.
        mSwitchButton.setChecked(AppSettings.getInstance(getContext()).isScreenLocker());
    }

    @OnClick(R.id.setting_back)
    public void onBackClick() {
        if (getFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(this);
            fragmentTransaction.commit();
        }
    }

    @OnCheckedChanged(R.id.alarm_setting_screen_locker)
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Every toggle is written straight through to AppSettings.
        AppSettings.getInstance(getContext()).setScreenLocker(isChecked, true);
    }
}
