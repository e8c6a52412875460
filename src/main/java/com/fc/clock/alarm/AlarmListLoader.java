/*
 * Loads alarm groups from AlarmRegistry on a background thread and shapes them for display.
 * Uninitialized, inner and type 7 groups are dropped and an empty group is appended. Under the
 * lite theme, date label groups are inserted wherever the resolved date changes. While started,
 * the loader listens to the registry, and each start forces a fresh load.
 */
package com.fc.clock.alarm;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.fc.clock.app.DataListener;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loader for the filtered alarm group list. It registers with AlarmRegistry in onStartLoading(), unregisters in
 * onStopLoading(), and calls onContentChanged() only for registry action 4.
 */
public class AlarmListLoader extends AsyncTaskLoader<List<AlarmGroup>> implements DataListener<AlarmGroup> {

    private Context mContext;

    public AlarmListLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public List<AlarmGroup> loadInBackground() {
        return loadAlarms();
    }

    public List<AlarmGroup> loadAlarms() {
        // The registry is asked for groups with both flags set. A null result becomes an empty
        // list, so filtering always gets a list and the result holds at least the appended empty
        // group.
        List<AlarmGroup> groups = AlarmRegistry.getInstance().getAlarmGroups(mContext, true, true);
        if (groups == null) {
            groups = new ArrayList<>();
        }
        List<AlarmGroup> sortedGroups = filterAlarms(groups, mContext);
        return sortedGroups;
    }

    /**
     * Changes the passed list in place (removes, then appends) and returns it, or a new list under
     * the lite theme. Null input comes back as null.
     */
    public static List<AlarmGroup> filterAlarms(List<AlarmGroup> groups, Context context) {
        if (groups == null) {
            return groups;
        }
        // remove not inited or inner alarms
        List<AlarmGroup> removeGroups = new ArrayList<>();
        for (AlarmGroup alarmGroup : groups) {
            // A group is kept only when it is initialized, not inner, and its type is not 7. Every
            // other group is collected and removed after the loop, so the list is not changed
            // while it is being iterated.
            if (!alarmGroup.isNotInited() && !alarmGroup.isInner()) {
                if (alarmGroup.getGroupType() != 7) {
                    continue;
                }
            }
            removeGroups.add(alarmGroup);
        }
        groups.removeAll(removeGroups);
        groups.add(AlarmGroup.createEmptyGroup());
        List<AlarmGroup> finalGroups = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        String lastDateStr = AlarmGroup.formatDate(calendar);
        boolean isLiteTheme = ThemeManager.getInstance().isLiteTheme();
        if (isLiteTheme && !groups.isEmpty()) {
            for (int i = 0; i < groups.size(); ++i) {
                AlarmGroup group = groups.get(i);
                // lastDateStr starts as today's formatted date, so no label comes before leading
                // groups dated today. Example: if the first group resolves to today and the second
                // to another date D, the output is first group, label D, second group.
                String currentDate = group.resolveDateString(lastDateStr, calendar);
                if (!currentDate.equals(lastDateStr)) {
                    lastDateStr = currentDate;
                    finalGroups.add(AlarmGroup.createLabelGroup(currentDate));
                }
                finalGroups.add(group);
            }
            // add last
            finalGroups.add(AlarmGroup.createEmptyGroup());
            groups = finalGroups;
        }
        return groups;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Listener is added on start and removed in onStopLoading(), so the registry holds this loader only
        // while it is started.
        AlarmRegistry.getInstance().addListener(this);
        // forceLoad runs on every start, so each return to the started state reloads instead of
        // reusing the last result.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        AlarmRegistry.getInstance().removeListener(this);
    }

    @Override
    public void onDataChanged(List<AlarmGroup> data, int action, Object... extra) {
        switch (action) {
        case 4:
            // When the loader is not started, the support loader only marks the content as
            // changed; while started, it reloads at once.
            onContentChanged();
            break;
        default:
            break;
        }
    }
}
