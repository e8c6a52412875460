/*
 * Drives the camera flash as a torch and posts a notification while it is on. enable sets the
 * flag, then opens the camera, attaches a SurfaceTexture on Honeycomb and later, switches the
 * flash to torch mode and starts the preview. On any failure it falls back to disable, so enabled
 * ends false. disable releases the camera, cancels the notification and reports off to the
 * listener. The open camera is kept in a field between these calls. getInstance returns a lazily
 * created shared instance, though the constructor is public too.
 */
package com.fc.clock.toggle.controller;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.utils.ScreenUtils;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class FlashlightToggle {

	private Camera camera;
	public boolean enabled = false;
	protected Context context;
	
	private static FlashlightToggle instance;
	
	private FlashlightListener listener;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams mDummyLayout;
	
	public static FlashlightToggle getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightToggle(context);
        }
        return instance;
    }
	
	public FlashlightToggle(Context context) {
	    this.context = context;
	    
	    windowManager = (WindowManager) this.context.getSystemService("window");
	    mDummyLayout = new WindowManager.LayoutParams();
        mDummyLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mDummyLayout.format = PixelFormat.RGBA_8888;
        mDummyLayout.width = 1;
        mDummyLayout.height = 1;
        mDummyLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        mDummyLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    
	}
	
	@SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	private synchronized void turnOn() {
		boolean on = false;
		try {
		    // Camera.open() may return null or throw. An exception releases any half-opened
		    // camera, so the null check below skips torch setup.
		    camera = Camera.open();
		    if (ScreenUtils.isHoneycombPlus) {
		        // The SurfaceTexture serves as the preview target for startPreview below.
		        // setPreviewTexture exists only from API 11, hence the version check.
		        SurfaceTexture st = new SurfaceTexture(0);
		        camera.setPreviewTexture(st);
		    }
		} catch (Exception e) {
		    releaseCamera();
		}
		
		if (camera != null) {
			try {
				Parameters params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				
				// The listener hears "on" only after startPreview has succeeded.
				camera.startPreview();
				if (listener != null)
				    listener.onStateChanged(true);
				on = true;
			} catch (RuntimeException e) {
			    e.printStackTrace();
			}
		}
		
		// On the failure path, disable() releases the camera, clears enabled and reports false,
		// which undoes the flag that enable() set.
		if (!on) {
			disable();
		} else {
		    showNotification();
		}
	}
	
	/**
	 * A failure to switch the flash off is only logged. The finally block still stops the preview,
	 * releases the camera, clears the field and cancels the notification, so the next turnOn
	 * starts from a null camera.
	 */
	protected synchronized void releaseCamera() {
	    
	    if (camera == null) return;
	    
		try {
		    Parameters params = camera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (RuntimeException e) {
		    e.printStackTrace();
		} finally {
		    camera.stopPreview();
		    camera.release();
		    camera = null;
		    
		    NotificationManager notificationManager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.cancel(R.id.notifi_flashlight);
		}
		
	}
	
	@SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void showNotification() {
	    
	    // Builds the notification from the application context returned by AppContext, not from
	    // the context field.
	    Context context = AppContext.getContext();
	    
	    RemoteViews show = new RemoteViews(context.getPackageName(), R.layout.notification_one_buttom);
        show.setTextViewText(R.id.notifi_title, context.getResources().getString(R.string.flashlight_on));
        show.setTextViewText(R.id.notifi_descr, context.getResources().getString(R.string.flashlight_on_des));
        show.setImageViewResource(R.id.notifi_icon_bg, R.drawable.notification_icon_flashlight);
        show.setViewVisibility(R.id.notifi_icon, View.GONE);
        
        // The notification's button sends this broadcast. Using intent.hashCode() as the request
        // code together with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent.
        Intent intent = new Intent("com.fc.clock_action_notification_close_flashlight");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notifi;
        // From API 26 a notification must name a channel; the channel used here is "Clock".
        if (Build.VERSION.SDK_INT >= 26) {
            notifi = new NotificationCompat.Builder(AppContext.getContext(), "Clock");
        } else{
            notifi = new NotificationCompat.Builder(AppContext.getContext());
        }

        notifi.setOngoing(false).setContent(show).setSmallIcon(R.drawable.icon_alarm).setAutoCancel(true);
        
        // make the only button
        show.setOnClickPendingIntent(R.id.notifi_button, pendingIntent);
        
        // show the notification
        Notification notification = notifi.build();
        
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Sets the public priority field by reflection to PRIORITY_MAX. Any failure is only
            // logged, and the notification is still posted.
            Field field = notification.getClass().getField("priority");
            field.setInt(notification, Notification.PRIORITY_MAX);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling and then notifying under the same id replaces any earlier flashlight
        // notification.
        notificationManager.cancel(R.id.notifi_flashlight);
        notificationManager.notify(R.id.notifi_flashlight, notification);
        
    }
	
	
    /**
     * enabled is set before turnOn, which resets it through disable if the torch cannot be
     * started.
     */
    public synchronized void enable() {
        enabled = true;
        turnOn();
    }
    
    public synchronized void disable() {
        releaseCamera();
        enabled = false;
        if (listener != null)
            listener.onStateChanged(false);
    }

    /**
     * Returns the resulting state. Example: with enabled false and a camera that fails to open,
     * enable() runs, disable() undoes it, and false is returned.
     */
    public boolean toggle() {
        if (enabled) {
            disable();
        } else {
            enable();
        }
        return enabled;
    }
	
    public static interface FlashlightListener {
        void onStateChanged(boolean on);
    }
    
}
