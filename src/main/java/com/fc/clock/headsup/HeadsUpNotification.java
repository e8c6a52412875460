/*
 * Carries what HeadsUpManager needs: the context whose window service adds the view, the view
 * itself, the display time and the PendingIntent sent on a tap. Only HeadsUpBuilder can create
 * one; the builder sets the icon and the intent, and the view and duration are set on the built
 * object.
 */
package com.fc.clock.headsup;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

/**
 * What the heads-up window shows: a custom view for a number of seconds, and the intent sent when
 * it is tapped.
 */
public class HeadsUpNotification {
    final Context context;
    int icon;
    PendingIntent pendingIntent;
    View customView;
    /**
     * Seconds; 0 or less means the view is never hidden by a timer.
     */
    int duration;

    private HeadsUpNotification(Context context) {
        this.context = context;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setDuration(int seconds) {
        this.duration = seconds;
    }

    public static class HeadsUpBuilder {
        private final HeadsUpNotification notification;

        public HeadsUpBuilder(Context context) {
            notification = new HeadsUpNotification(context);
        }

        public HeadsUpBuilder setIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        public HeadsUpBuilder setPendingIntent(PendingIntent pendingIntent) {
            notification.pendingIntent = pendingIntent;
            return this;
        }

        public HeadsUpNotification build() {
            return notification;
        }
    }
}
