/*
 * Hosts the alarm calendar view as a page, pads its top by the status bar height and, each time
 * the view is created, shows the calendar sync prompt or asks for calendar permission depending on
 * the stored settings. The calendar view is registered while the fragment is started and
 * unregistered when it stops.
 */
package com.fc.clock.ui.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PermissionManager;
import com.fc.clock.utils.DialogHelper;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.AlarmCalendarView;

public class AlarmCalendarFragment extends Fragment {
    private AlarmCalendarView mCalendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCalendarView = (AlarmCalendarView) inflater.inflate(R.layout.alarm_calendar_view, container, false);
        int statusbarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
        // The tab pager gives its pages no margins, so the status bar's room is kept as padding.
        mCalendarView.setPadding(mCalendarView.getPaddingLeft(), statusbarHeight,
                mCalendarView.getPaddingRight(), mCalendarView.getPaddingBottom());
        // Runs on every view creation, so the settings checks below are repeated each time the
        // page is rebuilt.
        syncCalendarAlarms();
        return mCalendarView;
    }

    /**
     * register here is paired with unregister in onStop().
     */
    @Override
    public void onStart() {
        super.onStart();
        mCalendarView.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCalendarView.unregister();
    }

    private void syncCalendarAlarms() {
        // The dialog shows only while sync is off and the reminder flag is set; clearing the flag
        // right after keeps later view creations from showing it again while the flag stays false.
        if (!AppSettings.getInstance(AppContext.getContext()).isSyncGoogleCalendar() &&
                AppSettings.getInstance(AppContext.getContext()).isNeedShowCalendarReminder()) {
            DialogHelper.showSyncCalendarDialog(getActivity());
            AppSettings.getInstance(AppContext.getContext()).setCalendarReminder(false);
        }

        // Permission is requested only when sync is switched on but calendar permission is not yet
        // granted.
        if (!PermissionManager.getInstance().hasCalendarPermission(getActivity()) &&
                AppSettings.getInstance(AppContext.getContext()).isSyncGoogleCalendar()) {
            PermissionManager.getInstance().requestCalendarPermissions(getActivity());
        }
    }
}
