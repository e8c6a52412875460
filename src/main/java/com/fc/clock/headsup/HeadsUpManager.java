/*
 * Shows a HeadsUpNotification's custom view in a full-width overlay window at the top of the
 * screen, and removes it later. show calls hide first, so at most one view is attached at a time,
 * and it records the shown notification in current. hide detaches current's view and cancels any
 * pending timed hide. The timed hide runs on the main-looper handler, and a tap on the view sends
 * the notification's PendingIntent and then hides it.
 */
package com.fc.clock.headsup;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one heads-up at a time in an overlay window at the top of the screen, when the app may
 * draw over other apps, and takes it away after its duration.
 */
public class HeadsUpManager {
    /**
     * Created lazily by the synchronized getInstance, so two threads cannot create two managers.
     */
    private static HeadsUpManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable object so that removeCallbacks in hide cancels exactly the pending
     * timed hide.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private HeadsUpNotification current;

    public static synchronized HeadsUpManager getInstance() {
        if (instance == null) {
            instance = new HeadsUpManager();
        }
        return instance;
    }

    public void show(int id, final HeadsUpNotification notification) {
        // Hiding first removes the previous view and its timer, even when the new notification is
        // then rejected below.
        hide();
        Context context = notification.context;
        // Without a view, or on API 23 and later without permission to draw overlays, nothing is
        // shown; before API 23 no runtime check is made.
        if (notification.customView == null || (Build.VERSION.SDK_INT >= 23
                && !Settings.canDrawOverlays(context))) {
            return;
        }
        // API 26 and later require TYPE_APPLICATION_OVERLAY, while older versions use
        // TYPE_SYSTEM_ALERT; FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        notification.customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(notification.pendingIntent);
                hide();
            }
        });
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .addView(notification.customView, params);
        current = notification;
        if (notification.duration > 0) {
            // The duration is in seconds: 5 gives a hide after 5000 ms, and 0 or less keeps the
            // view until hide is called.
            handler.postDelayed(hideTask, notification.duration * 1000L);
        }
    }

    private static void send(PendingIntent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the heads-up after one of its buttons was used.
     */
    public void dismiss() {
        hide();
    }

    public void hide() {
        // The timer is removed even when nothing is shown.
        handler.removeCallbacks(hideTask);
        if (current == null) {
            return;
        }
        View view = current.customView;
        ((WindowManager) current.context.getSystemService(Context.WINDOW_SERVICE))
                .removeView(view);
        // Clearing current makes a second hide do nothing.
        current = null;
    }
}
