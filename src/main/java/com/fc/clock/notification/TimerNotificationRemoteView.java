/*
 * A RemoteViews subclass with no behaviour; its protected constructor passes a null Map to the
 * superclass.
 */
package com.fc.clock.notification;

import android.annotation.SuppressLint;
import android.widget.RemoteViews;

import java.util.Map;

@SuppressLint("ParcelCreator")
public class TimerNotificationRemoteView extends RemoteViews {

    protected TimerNotificationRemoteView() {
        super((Map)null);
    }
}
