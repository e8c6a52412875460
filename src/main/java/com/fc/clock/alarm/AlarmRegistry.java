package com.fc.clock.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fc.clock.app.DataNotifier;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AlarmDataManager;
import com.fc.clock.controller.AlarmStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the alarm groups by group id, loads them from the alarm tables, saves, updates, deletes
 * and schedules them, and tells its listeners on the main thread: action 1 a group was added,
 * 2 deleted, 3 updated (args[0] is the group), 4 the whole list was loaded again.
 */
public class AlarmRegistry extends DataNotifier<AlarmGroup> {
    private static final AlarmRegistry INSTANCE = new AlarmRegistry();

    private final ConcurrentHashMap<Integer, AlarmGroup> groups = new ConcurrentHashMap<>();
    private final AtomicInteger nextGroupId = new AtomicInteger(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public static AlarmRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the saved alarms; with refresh, each alarm without a scheduled ringing gets one.
     */
    public void init(Context context, boolean refresh) {
        load(context, refresh);
        notifyOnMain(4, null);
        AlarmStateManager.refreshAlarms(context);
    }

    private synchronized void load(Context context, boolean refresh) {
        // Calendar groups come from CalendarManager through updateAlarms and are kept. A group read
        // again keeps its id, so a copy taken before (an open editor's) still finds it.
        Map<String, Integer> ids = new HashMap<>();
        for (Map.Entry<Integer, AlarmGroup> entry : groups.entrySet()) {
            if (!entry.getValue().hasBaseCalendar()) {
                ids.put(key(entry.getValue()), entry.getKey());
                groups.remove(entry.getKey());
            }
        }
        for (AlarmGroup group : AlarmDataManager.getInstance().loadAlarms(context, refresh)) {
            Integer id = ids.get(key(group));
            if (id != null) {
                group.setGroupId(id);
            }
            put(group);
        }
        loaded = true;
    }

    private static String key(AlarmGroup group) {
        BaseBean bean = group.alarms.isEmpty() ? null : group.alarms.get(0).bean;
        return bean == null ? "" : bean.getAlarmType().getTypeValue() + ":" + bean.getId();
    }

    private void put(AlarmGroup group) {
        if (group.getGroupId() <= 0) {
            group.setGroupId(nextGroupId.getAndIncrement());
        }
        groups.put(group.getGroupId(), group);
    }

    private void notifyOnMain(final int action, final AlarmGroup group) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(getAlarmList(), action, group);
            }
        });
    }

    /**
     * Synchronized with load, so a reader on another thread never sees the groups half read. The
     * groups stand in the order they ring, those that will not ring again (no alarm, a one-time
     * alarm passed) last; those ringing at once in the order they were added.
     */
    private synchronized List<AlarmGroup> getAlarmList() {
        List<AlarmGroup> list = new ArrayList<>(groups.values());
        long now = System.currentTimeMillis();
        final Map<AlarmGroup, Long> delays = new IdentityHashMap<>();
        for (AlarmGroup group : list) {
            delays.put(group, ringDelay(group, now));
        }
        Collections.sort(list, new Comparator<AlarmGroup>() {
            @Override
            public int compare(AlarmGroup a, AlarmGroup b) {
                int order = Long.compare(delays.get(a), delays.get(b));
                return order != 0 ? order : Integer.compare(a.getGroupId(), b.getGroupId());
            }
        });
        return list;
    }

    private static long ringDelay(AlarmGroup group, long now) {
        Alarm alarm = group.getNextAlarm();
        long delay = alarm == null ? -1 : alarm.bean.computeNextTime(now);
        return delay < 0 ? Long.MAX_VALUE : delay;
    }

    /**
     * A new list of the groups, in the order they ring; with reload they are read from the
     * database again first (refresh: each alarm's scheduled ringing too). A read tells no listener
     * of a change: the list loader reads here on each change.
     */
    public List<AlarmGroup> getAlarmGroups(Context context, boolean reload, boolean refresh) {
        if (reload || !loaded) {
            load(context, refresh);
        }
        return getAlarmList();
    }

    public ConcurrentHashMap<Integer, AlarmGroup> getAlarmMap() {
        return groups;
    }

    /**
     * Saves and schedules every alarm of a new group.
     */
    public void addGroup(AlarmGroup group, Context context) {
        for (Alarm alarm : group.alarms) {
            alarm.save(context);
        }
        put(group);
        notifyOnMain(1, group);
    }

    /**
     * Saves and schedules the alarms of a group; notify tells the listeners (action 3).
     */
    public void updateGroup(AlarmGroup group, Context context, boolean notify) {
        for (Alarm alarm : group.alarms) {
            alarm.save(context);
        }
        put(group);
        if (notify) {
            notifyOnMain(3, group);
        }
    }

    /**
     * Merges the calendar events into the groups: the given map holds the groups to keep, and
     * each local event is added as a group of its own.
     */
    public synchronized void updateAlarms(Context context, Map<Integer, AlarmGroup> kept,
            Map<Long, AlarmGroup> localEvents) {
        if (kept != groups) {
            groups.clear();
            groups.putAll(kept);
        }
        if (localEvents != null) {
            for (AlarmGroup group : localEvents.values()) {
                group.setGroupId(0);
                put(group);
            }
        }
        notifyOnMain(4, null);
    }

    public void deleteAlarmGroup(AlarmGroup group, Context context) {
        if (group.alarms != null) {
            for (Alarm alarm : group.alarms) {
                alarm.remove(context);
            }
        }
        groups.remove(group.getGroupId());
        notifyOnMain(2, group);
    }

    /**
     * New groups are added, edited ones saved again; both are scheduled.
     */
    public void scheduleAlarms(AlarmGroup group, Context context) {
        scheduleAlarms(group, context, false);
    }

    public void scheduleAlarms(AlarmGroup group, Context context, boolean edited) {
        if (edited && groups.containsKey(group.getGroupId())) {
            updateGroup(group, context, true);
        } else {
            addGroup(group, context);
        }
    }

    /**
     * Reads every group from the database again and tells the listeners (action 4).
     */
    public void refresh(Context context, boolean refresh) {
        load(context, refresh);
        notifyOnMain(4, null);
    }

    public void refresh() {
        refresh(AppContext.getContext(), false);
    }

    /**
     * Drops the listener notices not delivered yet.
     */
    public void pause() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The ringing has ended: once the answers already sent are handled, the instances that fired
     * and were not answered go to the missed list.
     */
    public void clear() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmStateManager.missFiredAlarms(AppContext.getContext());
            }
        }, 1000);
    }

    public static int indexOf(AlarmGroup group, List<AlarmGroup> list) {
        if (group == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == group || (group.getGroupId() > 0
                    && list.get(i).getGroupId() == group.getGroupId())) {
                return i;
            }
        }
        return -1;
    }
}
