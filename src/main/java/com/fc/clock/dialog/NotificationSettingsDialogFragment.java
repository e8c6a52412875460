/*
 * Shows a wrap-sized, dimmed dialog with a single confirm button. A tap that passes ClickGuard
 * records in SettingsStore that the dialog was shown and sets
 * NotificationPermissionHelper.requesting. It then calls openSettings with 1111 and dismisses the
 * dialog.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.prefs.SettingsStore;
import com.fc.clock.utils.NotificationPermissionHelper;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.ClickGuard;

public class NotificationSettingsDialogFragment extends BaseDialogFragment {
    public static void show(FragmentManager manager){

        NotificationSettingsDialogFragment dialogFragment = new NotificationSettingsDialogFragment();
        dialogFragment.showDialog(manager);

    }

    @Override
        protected int getLayoutId() {
        return R.layout.dialog_notification_settings;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @OnClick(R.id.ok_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv:
                // A tap rejected by ClickGuard returns without recording anything or dismissing,
                // so the dialog stays open.
                if (!ClickGuard.getInstance().canClick()) return;
                SettingsStore.setNotificationSettingsShown(true);
                // Set before openSettings, so any code reading the flag during that call already
                // sees true.
                NotificationPermissionHelper.requesting = true;
                NotificationPermissionHelper.openSettings(getActivity(), 1111);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public int getDialogWidth() {
        return -2;
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }

    @Override
    protected boolean isDimBehind() {
        return true;
    }
}
