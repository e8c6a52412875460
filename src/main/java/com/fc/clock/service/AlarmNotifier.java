/*
 * Decides what happens when an alarm instance fires, and shows its notifications, ringing and
 * on-screen reminders. onAlarmFired handles a timer alarm that fires while MainActivity is in the
 * foreground by sending a dialog broadcast, and sends every other alarm to dispatchAlarm.
 * dispatchAlarm compares the incoming alarm with the static currentAlarm by id, state, priority
 * and time, then either records one of them as missed or starts the incoming one. startAlarm shows
 * either a status notification with a heads-up view or the full-screen reminder activity, then
 * schedules playback through AlarmRingtonePlayer 500 ms later. Notification and heads-up buttons
 * all send the same click-action broadcast, told apart by an intent_button_id extra and carrying
 * the instance id.
 */
package com.fc.clock.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.app.AppApplication;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.TimerAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AlarmStateManager;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.MissedAlarmManager;
import com.fc.clock.headsup.HeadsUpManager;
import com.fc.clock.headsup.HeadsUpNotification;
import com.fc.clock.receiver.PhysicButtonReceiver;
import com.fc.clock.ui.AlarmReminderActivity;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.BitmapUtils2;

import java.util.Calendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class AlarmNotifier {
	/**
	 * Playback task that startAlarm posts. It is kept so that the next startAlarm can remove it
	 * from ThreadPool when a second alarm starts within the 500 ms delay.
	 */
	private static Runnable pendingAlarmTask;

	/**
	 * 为自动开启应用和功能开关类闹铃显示通知
	 */
	public static void showAutoActionNotification(Context context, AlarmInstance alarm) { 
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String notificationMsg = "";
		// Only OPEN_APP and FUNC_SWITCH alarms get this notification; any other type returns here
		// without posting anything.
		if (alarm.alarmType == AlarmType.OPEN_APP.getTypeValue()) {
			notificationMsg = notificationMsg + context.getResources().getString(R.string.notification_auto_open_app);
		} else if (alarm.alarmType == AlarmType.FUNC_SWITCH.getTypeValue()) {
			notificationMsg = notificationMsg + context.getResources().getString(R.string.notification_auto_swithes);
		} else {
			return;
		}

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_one_buttom);
		remoteViews.setTextViewText(R.id.notifi_title, alarm.label);
		
		AlarmType alarmType = AlarmType.produceAlarmType(alarm.alarmType);

		if(alarmType.getTypeValue() == AlarmType.WAKEUP.getTypeValue()){
			remoteViews.setTextViewText(R.id.notifi_descr, notificationMsg);
		}else{
			remoteViews.setTextViewText(R.id.notifi_descr, notificationMsg);
		}
		remoteViews.setImageViewResource(R.id.notifi_icon, alarmType.getIcon());
		// The single-button layout is reused with its button hidden, so the only action is tapping
		// the body through the content intent.
		remoteViews.setViewVisibility(R.id.notifi_button, View.GONE);

		// A 40 dp circle in the primary colour is drawn behind the type icon; if no bitmap comes
		// back, the layout's own background stays.
		Bitmap bt = BitmapUtils2.createCircleBitmap(DisplayUtils.dpToPx(AppContext.getContext(), 40.0F), context.getResources().getColor(R.color.colorPrimary));
		if(bt!=null)
			remoteViews.setImageViewBitmap(R.id.notifi_icon_bg, bt);

		// 创建Notification.Builder对象  
        Notification.Builder builder = new Notification.Builder(context)  
                .setSmallIcon(R.drawable.ic_edit_auto).setContent(remoteViews)  
                .setAutoCancel(true);

        // A null group id is sent as -1, so the intent always carries a long.
        long groupId = (alarm.groupId == null ?
				-1L : alarm.groupId);
		Intent intent = Alarm.createIntent(context, MainActivity.class, groupId, alarm.getAlarmId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The alarm's hashCode serves as both request code and notification id. Repeated calls for
		// the same instance therefore replace the earlier PendingIntent and notification, and
		// cancelNotification removes it with the same id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);  
        nm.cancel(alarm.hashCode());
        // Builder.build() exists from API 16; older releases fall back to getNotification().
        if (Build.VERSION.SDK_INT >= 16) {  
            Notification n = builder.build();  
            nm.notify(alarm.hashCode(), n);  
        } else {  
            Notification n = builder.getNotification();  
            nm.notify(alarm.hashCode(), n);  
        }
	}

	/**
	 * Posts an ongoing, non-auto-cancel notification for a snoozed or postponed alarm that shows
	 * its next ring time. It stays until its button or cancelNotification removes it.
	 */
	public static void showSnoozeNotification(final Context context, AlarmInstance alarm ) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = context.getResources();

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_one_buttom);
		remoteViews.setTextViewText(R.id.notifi_title, alarm.getLabel(context));
		
		AlarmType alarmType = AlarmType.produceAlarmType(alarm.alarmType);

		// Wake-up alarms are labelled with the snooze-setting text and every other type with the
		// put-off text; both append the alarm time formatted by AlarmUtils.
		if(alarmType.getTypeValue() == AlarmType.WAKEUP.getTypeValue()){
			remoteViews.setTextViewText(R.id.notifi_descr, res.getString(R.string.edit_snooze_setting)+":    "+AlarmUtils.formatClockTime(context, alarm.getAlarmTime()));
		}else{
			remoteViews.setTextViewText(R.id.notifi_descr, res.getString(R.string.edit_put_off)+":    "+AlarmUtils.formatClockTime(context, alarm.getAlarmTime()));
		}

		remoteViews.setImageViewResource(R.id.notifi_icon, alarmType.getIcon());

		Bitmap bt = BitmapUtils2.createCircleBitmap(DisplayUtils.dpToPx(AppContext.getContext(), 40.0F), context.getResources().getColor(R.color.colorPrimary));
		if(bt!=null)
			remoteViews.setImageViewBitmap(R.id.notifi_icon_bg, bt);

		// 创建Notification.Builder对象
		
		Intent dismissAlarm = AlarmStateManager.createStateChangeIntent(context, "DISMISS_TAG", alarm, 9);
		// The button sends a state-change broadcast built by AlarmStateManager with DISMISS_TAG
		// and 9. A broadcast PendingIntent and an activity PendingIntent stay distinct even though
		// both use alarm.hashCode() as request code.
		PendingIntent dismissIntent = PendingIntent.getBroadcast(context, alarm.hashCode(), dismissAlarm,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notifi_button, dismissIntent);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(alarmType.getIcon())
				.setContent(remoteViews)
				.setOngoing(true)
				.setAutoCancel(false);

		// 判断Android版本是否大于4.1
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// Priority 2 is the maximum notification priority, which only exists from Jelly Bean.
			builder.setPriority(2);
		}
		
		long groupId = (alarm.groupId == null ? -1L : alarm.groupId);
		Intent intent = Alarm.createIntent(context,MainActivity.class, groupId, alarm.getAlarmId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, alarm.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


		// Only tapping the body area opens MainActivity with the alarm's group id and alarm id.
		remoteViews.setOnClickPendingIntent(R.id.notifi_body, pendingIntent);
		
		Notification n = null;
		nm.cancel(alarm.hashCode());
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			n=builder.build();
			nm.notify(alarm.hashCode(),n);
		}else {
			n=builder.getNotification();
			nm.notify(alarm.hashCode(),n);
		}
	}

	/**
	 * dispatchAlarm calls this for whichever of two colliding alarms loses.
	 */
	public static void addMissedAlarm(Context context, AlarmInstance alarm) {
		MissedAlarmManager.getInstance().addMissedAlarm(alarm, context);
	}

	/**
	 * Synchronized on the class, as startAlarm is, so alarms firing together are dispatched one at
	 * a time against the shared currentAlarm. A timer that fires while MainActivity is in the
	 * foreground only triggers the dialog broadcast and leaves currentAlarm untouched.
	 */
	public static synchronized void onAlarmFired(Context context, final AlarmInstance alarm) {
		if ((alarm.alarmType == AlarmType.TIMER.getTypeValue())&&( MainActivity.isForeground  )) {

			showTimerDialog(context);
		} else {
			dispatchAlarm(context, alarm);
		}
		
	}

	public static void showTimerDialog(Context context) {
		// No alarm state, notification or ringtone is touched here; only the
		// action_show_timer_dialog broadcast goes out.
		Intent intent = new Intent("action_show_timer_dialog");
		context.sendBroadcast(intent);
	}

	/**
	 * The incoming alarm simply starts when there is no current alarm, when both have the same id
	 * and type, or when the current state is 9, 4 or 8. Otherwise priority and the time gap decide
	 * which one is recorded as missed.
	 */
	private static void dispatchAlarm(final Context context, AlarmInstance incomingAlarm) {
		// currentAlarm is reloaded from the content resolver by id so that its state is fresh; a
		// null result is treated as no current alarm.
		if(currentAlarm!=null){
			currentAlarm = AlarmInstance.loadAlarm(context.getContentResolver(), currentAlarm.id);
		}
		if(currentAlarm==null){//当前闹铃无，直接开启新闹铃
			startAlarm(context,incomingAlarm);
			currentAlarm=incomingAlarm;
		}else if(currentAlarm!=null){
			
			if(currentAlarm==null){
				startAlarm(context,incomingAlarm);
				currentAlarm=incomingAlarm;
			}
			else if(currentAlarm.id.equals(incomingAlarm.id)&&currentAlarm.alarmType==incomingAlarm.alarmType){//新旧闹铃id和类型相同
				startAlarm(context,incomingAlarm);
				currentAlarm=incomingAlarm;
			}
			else if(currentAlarm.state == 9
					||currentAlarm.state == 4
					||currentAlarm.state == 8){
				startAlarm(context,incomingAlarm);
				currentAlarm=incomingAlarm;
			}
			else{
				boolean isLessRecycler=false;
				// isLessRecycler is true when the current alarm's time is at least one snooze
				// period after the incoming one's. Example: snooze of 5 min = 300 s, current at
				// 08:10 and incoming at 08:00 give 600000 ms, and 600 >= 300, so true. An incoming
				// alarm later than the current one gives a negative gap, so false.
				long recycler=currentAlarm.getAlarmTime().getTimeInMillis()-incomingAlarm.getAlarmTime().getTimeInMillis();
				if(recycler/1000>=currentAlarm.getSnoozeMinutes(context)*60){
					isLessRecycler=true;
				}
				//新旧闹铃优先级比较
				boolean isLessPrivare = isPriorityLowerOrEqual(currentAlarm.alarmType,incomingAlarm.alarmType);

				// In this branch the incoming instance is unregistered, deleted from the store,
				// its alarm refreshed and then recorded as missed, while the current alarm keeps
				// ringing and stays currentAlarm.
				if(!isLessPrivare&&!isLessRecycler){//当前闹铃优先级更高且在周期内，新闹铃记为错过
					AlarmStateManager.unregisterInstance(context,incomingAlarm);
					AlarmInstance.deleteInstance(context.getContentResolver(),incomingAlarm.id);
					AlarmStateManager.refreshAlarm(context,incomingAlarm);
					addMissedAlarm(context,incomingAlarm);
				}else{
					if(!isLessRecycler){//周期内，保存旧的，开启新的
						AlarmStateManager.unregisterInstance(context,currentAlarm);
						AlarmInstance.deleteInstance(context.getContentResolver(),currentAlarm.id);
						AlarmStateManager.refreshAlarm(context,currentAlarm);
						addMissedAlarm(context,currentAlarm);
					}

					// Every other case lets the incoming alarm win: AlarmService is started for it
					// and it becomes currentAlarm. When the gap was at least one snooze period,
					// the old alarm is left as it is instead of being marked missed.
					AlarmService.start(context,incomingAlarm);
					startAlarm(context,incomingAlarm);
					currentAlarm=incomingAlarm;
				}
			}
		}
	}

	/**
	 * Compares the priority values of two alarm type codes, so equal types return true.
	 * dispatchAlarm passes currentAlarm first, so a true result lets the incoming alarm take over.
	 */
	public static boolean isPriorityLowerOrEqual(int firstType,int secondType){
		AlarmType aa = AlarmType.produceAlarmType(firstType);
		AlarmType ba = AlarmType.produceAlarmType(secondType);

		return aa.getPriority()<=ba.getPriority();
	}

	/**
	 * Removes only the notification posted under the alarm's hashCode by
	 * showAutoActionNotification or showSnoozeNotification; the status notification under the
	 * fixed id 8755 is not touched.
	 */
	public static void cancelNotification(Context context, AlarmInstance alarm) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(alarm.hashCode());
	}

	/**
	 * Last alarm started by dispatchAlarm. It is public and static, so the whole process shares
	 * it, and the next dispatch reads it again.
	 */
	public static AlarmInstance currentAlarm;
	private static ReentrantReadWriteLock.WriteLock lock=new  ReentrantReadWriteLock().writeLock();	 
	
	/**
	 * Shows the alarm, then schedules its ringtone. remindMode 1 closes the tracked current
	 * activity and shows a notification plus a heads-up view with duration 15. Other modes cancel
	 * the status notification and open the full-screen reminder, first closing an open reminder
	 * screen when the mode is 0 or 2.
	 */
	public static synchronized void startAlarm(Context context,final AlarmInstance alarm) {


		final Activity currentActivity = AppApplication.getCurrentActivity();
		if (alarm.remindMode == 1) {
			if (currentActivity != null) {
				currentActivity.finish();
				AppApplication.setCurrentActivity(null);
			}
			showStatusNotification(context, alarm, true);
			showHeadsUp(context, alarm,true,15);

		} else {
		
	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	// 8755 is the id that showStatusNotification posts under, so a leftover status notification is
	// removed once the full-screen reminder takes over.
	nm.cancel(8755);

		
			if (currentActivity != null) {
				if (alarm.remindMode ==  
						0&&currentActivity instanceof AlarmReminderActivity||
						alarm.remindMode == 2&&currentActivity instanceof AlarmReminderActivity) {
					currentActivity.finish();
					AppApplication.setCurrentActivity(null);
				}
			}

			context.startActivity(createReminderIntent(context, alarm, false));
		}
		
		// Removing the earlier task keeps only the latest alarm's ringtone queued when alarms
		// start less than 500 ms apart.
		if (pendingAlarmTask != null) {
			ThreadPool.remove(pendingAlarmTask);
		}
		
		pendingAlarmTask = new Runnable() {
			
			@Override
			public void run() {
				// Fade-in comes from the settings for every type except timers; a timer passes
				// false, so the player starts it at full volume.
				boolean isTimer = AlarmType.getBelongClassNameByTypeValue(alarm.alarmType).equals(TimerAlarm.class.getName());				
				boolean isFade = false;
				if (!isTimer)
				{
					isFade = AppSettings.getInstance(context).isRingFadeIn();
				}
				
				int duration = 0;
				// ringDuration 1, 2 and 3 map to 1, 3 and 5 minutes in milliseconds. Any other
				// value leaves 0, which the player treats as play once without looping and stop at
				// the end.
				switch (alarm.ringDuration) {
				case 1:
					duration = 60 * 1000;
					break;
					
				case 2:
					duration = 3 * 60 * 1000;
					break;
					
				case 3:
					duration = 5 * 60 * 1000;
					break;
				default:
					break;
				}
				
				AlarmRingtonePlayer.PlayerCallback callback = new AlarmRingtonePlayer.PlayerCallback() {
					
					@Override
					public void onPlaybackStop() {
						((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
						// The stop broadcast is only sent while some activity is tracked as
						// current; the registry clear and the button flag reset happen either way.
						if (AppApplication.getCurrentActivity() != null)
							context.sendBroadcast(new Intent("alarm_klaxon_stop"));
						AlarmRegistry.getInstance().clear();
						PhysicButtonReceiver.isAlarmPlaying = false;
					}
					
					@Override
					public void onPlaybackStart() {
						// The pattern {500, 500} with repeat index 0 waits 500 ms, vibrates 500 ms
						// and repeats until cancel() runs in onPlaybackStop.
						if(AppSettings.getInstance(context).isRingVibration()){
							((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 500, 500 }, 0);
						}else{
							((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
						}
						// The playing flag for PhysicButtonReceiver is set 500 ms after playback
						// starts, not at once.
						ThreadPool.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								PhysicButtonReceiver.isAlarmPlaying = true;
							}
						}, 500);
					}
				};
				
				// If the alarm's own ringtone fails, a default ringtone URI from AlarmUtils is
				// tried once with the same settings; a second failure is not retried.
				if (!AlarmRingtonePlayer.getInstance().play(alarm.ringtone, duration, isFade, true, callback, true))
				{
					Uri uri = AlarmUtils.getDefaultRingtoneUri(context, 99);
					AlarmRingtonePlayer.getInstance().play(uri, duration, isFade, true, callback, true);
				}
			}
		};
		
		ThreadPool.postDelayed(pendingAlarmTask, 500);
	
	}

	/**
	 * Shows the status notification and a heads-up view with duration 30, without starting any
	 * ringtone or touching currentAlarm.
	 */
	public static void showAlarmNotification(Context context, AlarmInstance alarm) {
		
		showStatusNotification(context, alarm, false);
		showHeadsUp(context, alarm,false,30);
	}

	/**
	 * is_from_notification is true when the intent is wrapped in the status notification's content
	 * intent and false when startAlarm launches it directly. is_screen_on copies
	 * MainActivity.isScreenOn at the moment the intent is built.
	 */
	public static Intent createReminderIntent(Context context, AlarmInstance alarm, boolean isFromNotification) {
		Intent intent = AlarmInstance.createIntent(context,AlarmReminderActivity.class, alarm.id);
		intent.setAction("fullscreen_activity");
		/*
		 * 设置Intent标志 
		 * Intent.FLAG_ACTIVITY_NEW_TASK（使Activity在一个新的Task中启动）
		 * Intent.FLAG_ACTIVITY_NO_USER_ACTION（不触发onUserLeaveHint回调）
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("id", alarm.id);
		intent.putExtra("is_from_notification", isFromNotification);
		intent.putExtra("is_screen_on", MainActivity.isScreenOn);

		return intent;
	}

	/**
	 * Posts the expanded alarm notification under the fixed id 8755, so each call replaces the
	 * previous one whichever alarm it was for.
	 */
	private static void showStatusNotification(Context context, AlarmInstance alarm,boolean isRun) {
		final AlarmType alarmType = AlarmType.produceAlarmType(alarm.alarmType);
		int alarmIcon = alarmType.getIcon();
		alarmType.getBG();
		String alarmName = alarm.getLabel(context);
		Calendar cal  = alarm.getAlarmTime();
		String time = AlarmUtils.formatDate(cal, context)
				+ AlarmUtils.getDayText(context, cal)
				+ " "
				+  AlarmUtils.formatClockTime(context, cal);

		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Each button's PendingIntent uses its button id as request code with FLAG_UPDATE_CURRENT,
		// so its extras hold the instance id of the most recent alarm.
		Intent dismissIntent = new Intent("android.notification.action.CLICK_ACTION");
		dismissIntent.putExtra("intent_button_id", 102);
		dismissIntent.putExtra("intent_instance_id", alarm.id);
		PendingIntent itemDismiss = PendingIntent.getBroadcast(context, 
				102, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent deleteIntent = createReminderIntent(context, alarm, true);
		PendingIntent itemDelete = PendingIntent.getActivity(context,
				alarm.hashCode(),
				deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification.Builder builder = new Notification.Builder(context)  
	            .setSmallIcon(R.drawable.notification_icon_clock)  
	            .setOngoing(false)  
	            .setAutoCancel(true);

		// For function-switch and open-app alarms the two buttons become stop (id 102) and open
		// (id 105). For every other type they are put off (id 101) and stop (id 102).
		Boolean isAutoSwithes = false;
		if (alarmType == AlarmType.FUNC_SWITCH || alarmType == AlarmType.OPEN_APP){
			isAutoSwithes = true;
		}
		PendingIntent stopSnooze = null;
		if(isAutoSwithes){
			Intent stopSnoozeIntent = new Intent("android.notification.action.CLICK_ACTION");
			stopSnoozeIntent.putExtra("intent_button_id", 105);
			stopSnoozeIntent.putExtra("intent_instance_id", alarm.id);
			stopSnooze = PendingIntent.getBroadcast(context, 
					105, stopSnoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.alarm_notification_layout);
		views.setImageViewResource(R.id.alarm_noti_icon, alarmIcon);
		views.setTextViewText(R.id.alarm_noti_name, alarmName);
		views.setTextViewText(R.id.alarm_noti_time, time);

		views.setTextViewText(R.id.alarm_text_left,context.getResources().getString(
				(isAutoSwithes ? R.string.stop : R.string.edit_put_off)));
		views.setTextViewText(R.id.alarm_text_right,context.getResources().getString(
				(isAutoSwithes ? R.string.pre_setting_open : R.string.stop)));


		views.setViewVisibility(R.id.alarm_noti_snooze, View.VISIBLE);


		Intent snoozeAlarmIntent = new Intent("android.notification.action.CLICK_ACTION");
		snoozeAlarmIntent.putExtra("intent_button_id", 101);
		snoozeAlarmIntent.putExtra("intent_instance_id", alarm.id);
		PendingIntent snoozeAlarm = PendingIntent.getBroadcast(context, 
				101, snoozeAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.alarm_noti_snooze, isAutoSwithes ? itemDismiss : snoozeAlarm);

		views.setOnClickPendingIntent(R.id.alarm_noti_close, isAutoSwithes ? stopSnooze : itemDismiss);

        // Tapping the body opens the reminder activity; swiping the notification away sends the
        // same 102 broadcast as the stop button.
        builder.setContentIntent(itemDelete);
        builder.setDeleteIntent(itemDismiss);
        Notification n = null;

        // From API 16 the priority is high, and from Lollipop the custom layout is also set as
        // public and heads-up content. Below API 16 only the collapsed contentView is set.
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setPriority(Notification.PRIORITY_HIGH);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            n = builder.build();
            n.bigContentView = views;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                n.headsUpContentView = views;
            }
        } else {
            n = builder.getNotification();
        }
        n.contentView = views;
        nm.notify(8755, n);
	}
	
	/**
	 * Builds an in-app heads-up view from the same layout as the status notification and shows it
	 * under id 8766 through HeadsUpManager, with type passed in as its duration.
	 */
	private static void showHeadsUp(final Context context,final AlarmInstance alarm,boolean isRun,int type) {
		final AlarmType alarmType = AlarmType.produceAlarmType(alarm.alarmType);
		int alarmIcon = alarmType.getIcon();
		alarmType.getBG();
		String alarmName = alarm.getLabel(context);
		Calendar cal  = alarm.getAlarmTime();
		String time = AlarmUtils.formatDate(cal, context)
				+ AlarmUtils.getDayText(context, cal)
				+ " "
				+  AlarmUtils.formatClockTime(context, cal);

		Boolean isAutoSwithes = false;
		if (alarmType == AlarmType.FUNC_SWITCH || alarmType == AlarmType.OPEN_APP){
			isAutoSwithes = true;
		}

		final HeadsUpManager headsUpManager = HeadsUpManager.getInstance();
		LayoutInflater inflater=LayoutInflater.from(AppContext.getContext());
		final View alarmView=inflater.inflate(R.layout.alarm_notification_layout,null);

		((ImageView)alarmView.findViewById(R.id.alarm_noti_icon)).setImageResource(alarmIcon);
		((TextView)alarmView.findViewById(R.id.alarm_noti_name)).setText(alarmName);
		((TextView)alarmView.findViewById(R.id.alarm_noti_time)).setText(time);

		((TextView)alarmView.findViewById(R.id.alarm_text_left)).setText(AppContext.getContext().getResources().getString(
				(isAutoSwithes ? R.string.stop : R.string.edit_put_off)));
		((TextView)alarmView.findViewById(R.id.alarm_text_right)).setText(AppContext.getContext().getResources().getString(
				(isAutoSwithes ? R.string.pre_setting_open : R.string.stop)));

		alarmView.findViewById(R.id.alarm_noti_snooze).setVisibility(View.VISIBLE);

		// The click listeners mirror the status notification's button mapping but send the
		// broadcasts directly, then close the heads-up.
		final Boolean iSAS = isAutoSwithes;
		alarmView.findViewById(R.id.alarm_noti_snooze)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(iSAS)
							sendDismissBroadcast(AppContext.getContext(), alarm);
						else
							sendSnoozeBroadcast(AppContext.getContext(), alarm);
						headsUpManager.dismiss();
					}
				});
		alarmView.findViewById(R.id.alarm_noti_close)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(iSAS)
							sendStopBroadcast(AppContext.getContext(), alarm);
						else
							sendDismissBroadcast(AppContext.getContext(), alarm);
						headsUpManager.dismiss();
					}
				});


		// The heads-up's own PendingIntent uses button id 103, which none of the buttons in this
		// class send.
		Intent dismissIntent = new Intent("android.notification.action.CLICK_ACTION");
		dismissIntent.putExtra("intent_button_id", 103);
		dismissIntent.putExtra("intent_instance_id", alarm.id);
		PendingIntent itemDismiss = PendingIntent.getBroadcast(context, 
				103, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        HeadsUpNotification headsUpNotification = new HeadsUpNotification.HeadsUpBuilder(AppContext.getContext()).setIcon(R.drawable.notification_icon_clock).setPendingIntent(itemDismiss).build();
			headsUpNotification.setCustomView(alarmView);
			headsUpNotification.setDuration(type);
			headsUpManager.show(8766, headsUpNotification);
	}

	/**
	 * Sends 105, the same broadcast as the open button on function-switch and open-app
	 * notifications.
	 */
	private static void sendStopBroadcast(Context context, AlarmInstance dAlarm) {
		Intent i = new Intent("android.notification.action.CLICK_ACTION");
		i.putExtra("intent_button_id", 105);
		i.putExtra("intent_instance_id", dAlarm.id);

		context.sendBroadcast(i);
	}

	/**
	 * Sends 101, matching the status notification's put-off button.
	 */
	private static void sendSnoozeBroadcast(Context context, AlarmInstance dAlarm) {
		Intent i = new Intent("android.notification.action.CLICK_ACTION");
		i.putExtra("intent_button_id", 101);
		i.putExtra("intent_instance_id", dAlarm.id);

		context.sendBroadcast(i);
	}
	
	/**
	 * Sends 102, matching the stop button and the status notification's delete intent.
	 */
	private static void sendDismissBroadcast(Context context, AlarmInstance dAlarm) {
		Intent i = new Intent("android.notification.action.CLICK_ACTION");
		i.putExtra("intent_button_id", 102);
		i.putExtra("intent_instance_id", dAlarm.id);

		context.sendBroadcast(i);
	}
}
