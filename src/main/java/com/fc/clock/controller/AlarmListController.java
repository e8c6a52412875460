/*
 * Keeps the alarm list for one selected day and tells registered views when that list is reset,
 * updated or loaded. setSelectedDate is the hub. It rebuilds the month grid and notifies reset and
 * update. It may queue a reload of the month's events, and it always queues filtering of the
 * selected day. Both loads run on one single-thread executor, so a month reload queued before a
 * day filter finishes first. Results pass through ThreadPool, and each listener callback is posted
 * to the UI thread. Dispatcher messages, registry data changes and locale broadcasts all lead into
 * refresh or setSelectedDate.
 */
package com.fc.clock.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.app.DataListener;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.MonthGrid;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.event.ActionDispatcher.MessageListener;
import com.fc.clock.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlarmListController implements DataListener, MessageListener {

    /**
     * Callbacks that views implement; the notify methods post every one of them to the UI thread.
     */
    public interface DateListener {

        public void onAlarmsLoaded();

        public void onDataReset();

        public void onDateChanged(Calendar date);

        public void onDataUpdated();


        public void onTodayChanged();
    }

    /**
     * Copy-on-write, so the notify loops are not disturbed when listeners are added or removed
     * from another thread.
     */
    private List<DateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until the first day filter completes; after that it is replaced as a whole list on each
     * load.
     */
    private List<AlarmGroup> alarms;

    private Calendar today;

    private Calendar selectedDate;

    private long listenerId;

    private Context context;

    private MonthGrid alarmWindow;

    private LocaleReceiver localeReceiver;

    /**
     * A single worker thread, so month loads and day filters run strictly in the order they are
     * queued.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private class LocaleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change keeps the selected day (goToday is false) but still forces a full
            // reload.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                refresh(false);
            }
        }
    }

    /**
     * The month grid is built before the two loads are queued because both read alarmWindow. The
     * first load fills alarmWindow.events, which the second then filters. The dispatcher, locale
     * receiver and registry registrations follow.
     */
    private AlarmListController() {
        today = Calendar.getInstance();
        selectedDate = Calendar.getInstance();
        context = AppContext.getContext();
        alarmWindow = new MonthGrid();
        alarmWindow.buildMonth(selectedDate);
        startAsyncRefresh();
        loadAlarmsAsync();
        listenerId = ActionDispatcher.getInstance().nextListenerId();
        ActionDispatcher.getInstance().registerListener(this);
        localeReceiver = new LocaleReceiver();
        context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        AlarmRegistry.getInstance().addListener(
                this
                );
    }

    private void startAsyncRefresh() {
        // The executor only runs this Thread as a Runnable; it is never started as a thread of its
        // own.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                alarmWindow.loadEvents(false);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        notifyAlarmsReset();
                        notifyAlarmsUpdated();
                    }
                });
            }
        });
        loader.execute(t);
    }

    private void loadAlarmsAsync() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the month events loaded by an earlier task on the same executor.
                List<AlarmGroup> events = CalendarManager.getInstance()
                        .filterAlarmsByDay(selectedDate, alarmWindow.events);
                // With no alarms on the day and calendar sync switched on, one special group is
                // added, so the day's list holds that group.
                if (events.size() == 0 &&
                        AppSettings.getInstance(AppContext.getContext()).isSyncGoogleCalendar()) {
                    AlarmGroup special = AlarmGroup.createSpecialGroup();
                    events.add(special);
                }
                // Runs on the loader thread. The result is published through ThreadPool, so alarms
                // is only replaced after the filtering is done.
                final List<AlarmGroup> merged = mergeAlarms(events);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        alarms = merged;
                        notifyAlarmsLoaded();
                    }
                });
            }
        });
        loader.execute(t);
    }

    /**
     * Codes 2, 3 and 5 always refresh, jump to today and return true. Every other code except 1
     * returns false and is left unhandled.
     */
    @Override
    public boolean handleMessage(Object sender, int what, int arg, Object... extra) {
        // event 1 only refreshes when the day has changed
        if (what == 1) {
            if (AlarmUtils.isSameDay(today,Calendar.getInstance())) {
                return false;
            }
        } else if (what != 2 && what != 3 && what != 5) {
            return false;
        }
        refresh(true);
        return true;
    }

    @Override
    public long getMessageHandlerId() {
        return listenerId;
    }

    @Override
    public void onDataChanged(List data, int action, Object... extra) {
        long currentTime = System.currentTimeMillis();
        setSelectedDate(selectedDate, true);
    }

    /**
     * Holder idiom: the controller, with its registrations and first loads, is built on the first
     * getInstance call. Class initialisation keeps that single.
     */
    private static class InstanceHolder {
        private static final AlarmListController instance = new AlarmListController();
    }

    public static AlarmListController getInstance() {
        return InstanceHolder.instance;
    }

    public MonthGrid getAlarmWindow() {
        return alarmWindow;
    }

    /**
     * Adding a listener that is already registered does nothing.
     */
    public void addListener(DateListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DateListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public void notifyDateChanged(Calendar date) {
        for (DateListener l : listeners) {
            l.onDateChanged(date);
        }
    }

    /**
     * Returns early for the same day unless forced. Otherwise the month is rebuilt around the new
     * date. The month's events reload only when forced or when the old day lies outside the new
     * grid's firstDayIndex..lastDayIndex. For example, moving from the 15th to the 16th of a shown
     * month reuses the loaded events.
     */
    public void setSelectedDate(Calendar date, boolean forceUpdate) {
        if (AlarmUtils.isSameDay(selectedDate, date) && !forceUpdate) {
            return;
        }
        // Epoch day of the previous selection, read before selectedDate is replaced.
        int day = AlarmUtils.getEpochDay(selectedDate);
        // Cloned so later changes to the caller's Calendar cannot move the selection.
        selectedDate = (Calendar)date.clone();
        alarmWindow.buildMonth(selectedDate);
        notifyAlarmsReset();
        notifyAlarmsUpdated();
        if (forceUpdate || day < alarmWindow.firstDayIndex
                || day > alarmWindow.lastDayIndex) {
            startAsyncRefresh();
        }
        loadAlarmsAsync();
    }

    public void resetSelectedDate() {
        if (AlarmUtils.isSameDay(today, selectedDate)) {
            return;
        }
        setSelectedDate(today, false);
    }

    /**
     * Rolls today forward and tells listeners when the date has passed. goToday also moves the
     * selection to now. The reload is always forced.
     */
    public void refresh(boolean goToday) {
        if (!AlarmUtils.isSameDay(today, Calendar.getInstance())) {
            today = Calendar.getInstance();
            notifyTodayChanged();
        }
        if (goToday) {
            selectedDate = Calendar.getInstance();
        }
        setSelectedDate(selectedDate, true);
    }

    /**
     * The list shows the selected day's alarms, so the selected day is the list's filter.
     */
    public Calendar getCurrentFilter() {
        return selectedDate;
    }

    /**
     * Loads the list again for the given day; force reloads even when the day is unchanged.
     */
    public void reload(Calendar filter, boolean force) {
        setSelectedDate(filter, force);
    }

    public List<AlarmGroup> getAlarms() {
        return alarms;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public Calendar getToday() {
        return today;
    }

    /**
     * Removes calendar groups and groups of type 7, then appends one empty group at the end. The
     * list passed in is changed and returned; null passes straight through. For example, [A,
     * calendarB, C] becomes [A, C, empty].
     */
    private List<AlarmGroup> mergeAlarms(List<AlarmGroup> alarms) {
        if (alarms == null) {
            return alarms;
        }
        List<AlarmGroup> calendarAlarms = new ArrayList<>();
        for (AlarmGroup g : alarms) {
            if (g.isCalendarGroup()
                    || g.getGroupType() == 7) {
                calendarAlarms.add(g);
            }
        }
        alarms.removeAll(calendarAlarms);
        AlarmGroup separator = AlarmGroup.createEmptyGroup();
        alarms.add(separator);
        return alarms;
    }

    /**
     * Each listener callback runs on the main thread: the listeners are views.
     */
    private void notifyAlarmsLoaded() {
        for (final DateListener l : listeners) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onAlarmsLoaded();
                }
            });
        }
    }

    /**
     * Posts one onDataReset per listener to the UI thread.
     */
    private void notifyAlarmsReset() {
        for (final DateListener l : listeners) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDataReset();
                }
            });
        }
    }

    /**
     * Posts one onDataUpdated per listener to the UI thread.
     */
    private void notifyAlarmsUpdated() {
        for (final DateListener l : listeners) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onDataUpdated();
                }
            });
        }
    }

    /**
     * Posts one onTodayChanged per listener to the UI thread, called from refresh when the date
     * rolls over.
     */
    private void notifyTodayChanged() {
        for (final DateListener l : listeners) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    l.onTodayChanged();
                }
            });
        }
    }

    /**
     * Every message handled here belongs to dispatcher group 1.
     */
    @Override
    public long getMessageGroupId() {
        return 1L;
    }
}
