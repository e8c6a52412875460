/*
 * Long-running service that posts or cancels the ongoing next-alarm notification. It refreshes it
 * on start, on each "com.fc.clock_action_widget_update_next_alarm" broadcast, and on dispatcher
 * message 4. Each refresh re-reads the show mode, so turning the setting off cancels the
 * notification on the next refresh. The receiver and the dispatcher registration added in onCreate
 * are both undone in onDestroy.
 */
package com.fc.clock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fc.clock.R;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.notification.NotificationRemoteViews;

/**
 * The app's long-running service: it keeps the ongoing notification of the next alarm up to date
 * while the notification bar setting is on (notification show mode 0), and follows that setting
 * (message 4).
 */
public class AppService extends Service implements ActionDispatcher.MessageListener {
    /**
     * A fixed id, so each notify replaces the previous notification and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 8711;
    /**
     * Taken from the dispatcher once per service object and given back through getMessageHandlerId
     * as this listener's id.
     */
    private final long handlerId = ActionDispatcher.getInstance().nextHandlerId();
    private final BroadcastReceiver nextAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotification(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(nextAlarmReceiver,
                new IntentFilter("com.fc.clock_action_widget_update_next_alarm"));
        ActionDispatcher.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification(this);
        // START_STICKY makes the system recreate the service after killing it; onStartCommand then
        // runs again, possibly with a null intent, which is not read here, and posts the
        // notification again.
        return START_STICKY;
    }

    /**
     * Static, so any context can refresh or cancel the notification without a service instance.
     */
    public static void updateNotification(Context context) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (AppSettings.getInstance(context).getNotificationShowMode() != 0) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_clock)
                .setOngoing(true)
                .build();
        // The custom RemoteViews replaces the default content layout, showing
        // AlarmStateManager.nextAlarm with notification_layout.
        notification.contentView = new NotificationRemoteViews(context,
                AlarmStateManager.nextAlarm, R.layout.notification_layout);
        nm.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public boolean handleMessage(Object sender, int what, int arg, Object... args) {
        // Returns false for every other code; only message 4 is handled.
        if (what != 4) {
            return false;
        }
        updateNotification(this);
        return true;
    }

    @Override
    public long getMessageHandlerId() {
        return handlerId;
    }

    @Override
    public long getMessageGroupId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Both registrations are removed before super.onDestroy, so no update reaches a destroyed
        // service.
        ActionDispatcher.getInstance().unregister(this);
        unregisterReceiver(nextAlarmReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
