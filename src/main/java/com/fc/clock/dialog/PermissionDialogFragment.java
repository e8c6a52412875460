/*
 * Shows a full-screen transparent dialog asking the user to grant permissions. The setting button
 * opens PermissionListActivity with the list from PermissionUtil, closes the dialog and tracks the
 * click, while the close icon only dismisses. Views are wired through the matching binding class.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_common.base.BaseDialogFragment;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.util.PermissionUtil;

public class PermissionDialogFragment extends BaseDialogFragment {

    /**
     * Tracks the show event right after scheduling the dialog; no arguments are needed.
     */
    public static void show(FragmentManager fm) {
        PermissionDialogFragment df = new PermissionDialogFragment();
        df.showDialog(fm);
        Analytics.track(new EventBuilder().setEvent("show_alarm_new_user_permission"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @OnClick({R.id.tv_setting, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                // Starts the permission list from the host activity, passing false and 0 as given,
                // then closes the dialog.
                PermissionListActivity.start(getActivity(), PermissionUtil.buildPermissionList(), false, 0);
                dismiss();
                Analytics.track(new EventBuilder().setEvent("click_alarm_access_popup_setup"));
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isTransparent() {
        return true;
    }
}
