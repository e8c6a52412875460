/*
 * Turns push-message broadcasts into app actions. A receiver, registered in the constructor, takes
 * a JSON string from the "fullImageBroadcastAction" broadcast. parseMessage maps the string's
 * numeric "target" to a PushMessageBean that carries positional args, and handleMessage switches
 * on the bean's type to open a screen, schedule a reminder, add an alarm group or start an
 * explicit intent. createAlarm builds an AlarmGroup from the args, in the order title,
 * description, type, start time in seconds and remind mode; both the alarm-edit branch and the
 * create-alarm branch use it.
 */
package com.fc.clock.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.PushMessageBean;
import com.fc.clock.bean.PushMessageBean.PushMessageType;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.BaseWebViewActivity;
import com.fc.clock.ui.edit.AlarmListFragment;
import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {

    /**
     * Volatile, so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    private static volatile PushMessageHandler instance;

    /**
     * Written only by the reminder branch of handleMessage. It stays empty until a reminder push
     * arrives, and each later reminder overwrites it.
     */
    private String description = "";
    private String title = "";
    private Notification notification=null;
    private NotificationManager notificationManager=null;
    private RemoteViews remoteViews=null;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * handlers. Each handler would register its own receiver, so the same push would be handled
     * twice.
     */
    public static PushMessageHandler getInstance() {

        if (instance == null) {

            synchronized (PushMessageHandler.class) {

                if (instance == null) {

                    instance = new PushMessageHandler(AppContext.getInstance());
                }
            }

        }

        return instance;
    }

    /**
     * Reacts to the one action only. A message that parseMessage rejects is printed and dropped,
     * so no activity is started for it.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("fullImageBroadcastAction")) {
                String jsonPushMessage = intent.getStringExtra("notificationExtraMessageBean");
                try {

                    PushMessageBean bean = parseMessage(jsonPushMessage);
                    handleMessage(context, bean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from
     * inside the app reach it.
     */
    public PushMessageHandler(Context context) {
        IntentFilter filter = new IntentFilter("fullImageBroadcastAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The manifest's signature permission: apps of another signer can't send it
            context.registerReceiver(pushReceiver, filter, "com.fc.clock.permission.PUSH_MESSAGE", null);
        }
    }

    /*
     * 解析推送消息的 JSON，按 target 字段生成对应的 PushMessageBean
     * */


    public PushMessageBean parseMessage(String jsonPushMessage) throws JSONException {

        PushMessageBean bean = null;
        String title = "";
        String descr = "";
        int alarmType = 0;
        long startTime = 0;
        int remindMode = 0;

        JSONObject jsonObject = new JSONObject(jsonPushMessage);

        // optInt yields 0 when the key is missing or not numeric, and the next line treats 0 as a
        // malformed message.
        int target = jsonObject.optInt("target");

        if(target == 0)throw new JSONException(jsonPushMessage);

        if (target == PushMessageType.OPEN_APP_MAIN_ACTIVITY.getTargetValue()) {
            bean = PushMessageBean.openMainActivity();

        } else if (target == PushMessageType.OPEN_ADD_FRAGMENT.getTargetValue()) {
            bean = PushMessageBean.openAddFragment();

        } else if (target == PushMessageType.OPEN_STOP_WATCH.getTargetValue()) {
            bean = PushMessageBean.openStopWatch();

        } else if (target == PushMessageType.OPEN_TIMER.getTargetValue()) {
            bean = PushMessageBean.openTimer();

        } else if (target == PushMessageType.OPEN_REMINDER_ACTIVITY.getTargetValue()) {

            // optString yields an empty string for a missing key, so an absent title or descr
            // arrives as empty text.
            title = jsonObject.optString("title");
            descr = jsonObject.optString("descr");
            // A missing alarmType reads as 0 and is passed to produceAlarmType as is.
            alarmType = jsonObject.optInt("alarmType");

            if(title == null || descr ==null)throw new JSONException(jsonPushMessage);

            bean = PushMessageBean.newReminder(title, descr, AlarmType.produceAlarmType(alarmType));

        } else if (target == PushMessageType.OPEN_ALARM_EDIT_FRAGMENT.getTargetValue()) {

            title = jsonObject.optString("title");
            descr = jsonObject.optString("descr");
            alarmType = jsonObject.optInt("alarmType");
            // startTime is in seconds since the epoch: createAlarm multiplies it by 1000, and 0
            // there means one hour from now.
            startTime = jsonObject.optLong("startTime");
            remindMode = jsonObject.optInt("remindMode");

            if(title == null || descr ==null)throw new JSONException(jsonPushMessage);

            // The bean's args keep this order (title, descr, type, startTime, remindMode), which
            // createAlarm reads back by index 0 to 4.
            bean = PushMessageBean.newAlarmEdit(title, descr, AlarmType.produceAlarmType(alarmType), startTime, remindMode);

        } else if (target == PushMessageType.CREATE_NEW_ALARM.getTargetValue()) {

            title = jsonObject.optString("title");
            descr = jsonObject.optString("descr");
            alarmType = jsonObject.optInt("alarmType");
            startTime = jsonObject.optLong("startTime");
            remindMode = jsonObject.optInt("remindMode");

            if(title == null || descr ==null)throw new JSONException(jsonPushMessage);

            bean = PushMessageBean.newAlarm(title, descr, AlarmType.produceAlarmType(alarmType), startTime, remindMode);

        } else if (target == PushMessageType.OPEN_URL.getTargetValue()) {

            String url = jsonObject.optString("url");
            int method = jsonObject.optInt("method");

            // An empty url is rejected. handleMessage acts on method 0, 1 or 2, and any other
            // method is accepted here but does nothing later.
            if(url.isEmpty())throw new JSONException(jsonPushMessage);

            bean = PushMessageBean.newUrl(url, method);

        } else if (target == PushMessageType.SEND_INTENT.getTargetValue()) {

            String intentPackageName = jsonObject.optString("intentPackageName");
            String intentClassName = jsonObject.optString("intentClassName");

            // Both names are needed to build the explicit ComponentName in handleMessage.
            if(intentPackageName.isEmpty() || intentClassName.isEmpty())throw new JSONException(jsonPushMessage);

            bean = PushMessageBean.newIntent(intentPackageName, intentClassName);

        } else if (target == PushMessageType.OPEN_DESK_CLOCK.getTargetValue()) {

            bean = PushMessageBean.openDeskClock();

        } else if (target == PushMessageType.OPEN_CALENDAR_FRAGMENT.getTargetValue()) {

            bean = PushMessageBean.openCalendarFragment();

        } else {

            throw new JSONException(jsonPushMessage); // 未知的 target，抛出异常

        }

        return bean;

    }

    public void handleMessage(Context context, PushMessageBean bean) {

        // Dispatches on the bean's numeric type; a type matching no branch falls through to the
        // clock tab at the end.
        int type = bean.getType().getTargetValue();

        if (type == PushMessageType.OPEN_APP_MAIN_ACTIVITY.getTargetValue()) {

            context.startActivity(MainActivity.createClockTabIntent(context, "9"));
        }else if (type == PushMessageType.OPEN_ADD_FRAGMENT.getTargetValue()) {

            context.startActivity(MainActivity.createAutoTabIntent(context, String.valueOf(AlarmListFragment.MODE_TAG_CALENDAR)));

        } else if (type == PushMessageType.OPEN_STOP_WATCH.getTargetValue()) {

            context.startActivity(MainActivity.createSecondaryIntent(context, "9"));

        } else if (type == PushMessageType.OPEN_TIMER.getTargetValue()) {

            context.startActivity(MainActivity.createFunctionIntent(context, "9"));

        } else if (type == PushMessageType.OPEN_REMINDER_ACTIVITY.getTargetValue()) {

            // Builds a one-off agenda entry set to the current hour and minute, with args[0] as
            // its label.
            AgendaBean agendaBean = new AgendaBean();

            Calendar calendar = Calendar.getInstance();

            agendaBean.setAlarmType(AlarmType.PUSH_MESSAGE.getTypeValue());
            agendaBean.setId(-10L);
            agendaBean.setHourOfDay(calendar.get(Calendar.HOUR_OF_DAY));
            agendaBean.setMinute(calendar.get(Calendar.MINUTE));
            agendaBean.setRemindeMode(0);
            agendaBean.setRingtoneLength(1);

            AlarmInstance alarm = new AlarmInstance(calendar, agendaBean);
            alarm.label = (String) bean.getArgs()[0];
            alarm.repeatMode = 6;
            alarm.alarmType = AlarmType.PUSH_MESSAGE.getTypeValue();

            // Saved so getTitle and getDescription return the text of the most recent reminder
            // push.
            description = (String) bean.getArgs()[1];
            title = (String) bean.getArgs()[0];

            // The instance is inserted through the content resolver first, and the value insert
            // returns is what gets scheduled.
            AlarmStateManager.scheduleAlarm(context, AlarmInstance.insert(context.getContentResolver(), alarm));

        } else if (type == PushMessageType.OPEN_ALARM_EDIT_FRAGMENT.getTargetValue()) {

            AlarmGroup alarmGroup = createAlarm(context, bean.getArgs());

            // get(0) requires createAlarm to produce a group with at least one bean.
            BaseBean baseBean = alarmGroup.getAlarmBeans().get(0);

            context.startActivity(MainActivity.createAlarmIntent(context, AlarmListFragment.MODE_TAG_CALENDAR,
                    baseBean.getLabel(), baseBean.getDescription(), baseBean.getCalendar().getTimeInMillis(),
                    baseBean.getAlarmType().getTypeValue(), baseBean.getRemindeMode()));

        } else if (type == PushMessageType.CREATE_NEW_ALARM.getTargetValue()) {

            // Each arg becomes a string, with an AlarmType turned into its numeric type value, so
            // createAlarm takes its parsing branches. For example, {"Gym", "", type, 1700000000L,
            // 2} becomes {"Gym", "", "<type value>", "1700000000", "2"}.
            String[] array = new String[bean.getArgs().length];
            int count = 0;

            for (Object object : bean.getArgs()) {

                if (object instanceof AlarmType) {

                    array[count] = String.valueOf(((AlarmType) object).getTypeValue());
                } else {

                    array[count] = String.valueOf(object);
                }

                count++;
            }

            // The new group is added to the registry before the clock tab opens.
            AlarmRegistry.getInstance().addGroup(createAlarm(context, array), context);

            context.startActivity(MainActivity.createClockTabIntent(context, "9"));

        } else if (type == PushMessageType.OPEN_URL.getTargetValue()) {

            // args[1] holds the method as an Integer, unboxed here.
            int method = (int) bean.getArgs()[1];
            String url = (String) bean.getArgs()[0];

            // Method 0 opens the URL in the in-app web view, 1 hands it to whatever app handles
            // ACTION_VIEW for the URI, and 2 opens a market page.
            if(method == 0){

                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("key_url", url);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
                // context such as the receiver's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else if(method == 1){

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }else if(method == 2){

                AlarmUtils.openMarketPage(context, url);
            }

        } else if (type == PushMessageType.SEND_INTENT.getTargetValue()) {

            String intentPackageName = (String) bean.getArgs()[0];
            String intentClassName = (String) bean.getArgs()[1];

            Intent intent = new Intent();

            intent.setComponent(new ComponentName(intentPackageName, intentClassName));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } else if (type == PushMessageType.OPEN_DESK_CLOCK.getTargetValue()) {

            // A desk-clock push is accepted but starts nothing.
            return;

        } else if (type == PushMessageType.OPEN_CALENDAR_FRAGMENT.getTargetValue()){

            context.startActivity(MainActivity.createCalendarTabIntent(context, "9", 0));

        } else {

            context.startActivity(MainActivity.createClockTabIntent(context, "9"));

        }

        return;
    }


    /**
     * Each arg at index 2 to 4 may come typed (AlarmType, Long, Integer) from a bean or as a
     * string from the create branch. A start time of 0 becomes now plus one hour. A nonzero value
     * is taken as seconds: for example, 1000 becomes 1,000,000 ms.
     */
    public AlarmGroup createAlarm(Context context, Object[] bundleObjects) {

        String title = (String) bundleObjects[0];
        String descr = (String) bundleObjects[1];

        int type = 0;
        long startTime = 0;
        int remindMode = 0;

        if (bundleObjects[2] instanceof AlarmType) {
            type = ((AlarmType) bundleObjects[2]).getTypeValue();
        }else {
            // Any other object must have a string form that parses as an int, or this throws
            // NumberFormatException.
            type = Integer.parseInt(String.valueOf(bundleObjects[2]));
        }

        // A value that is neither a String nor a Long leaves startTime at 0, which means one hour
        // from now.
        if (bundleObjects[3] instanceof String){
            startTime = Long.parseLong((String) bundleObjects[3]);
        } else if (bundleObjects[3] instanceof Long){
            startTime = (long) bundleObjects[3];
        }

        long setTimeMillis = 0;

        // For example, a push handled at 14:20 with no start time gets 15:20 the same day; at
        // 23:30 the Calendar rolls it to 00:30 the next day.
        if (startTime == 0) {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, 1);

            setTimeMillis = calendar.getTimeInMillis();

        } else {

            // Converts seconds to milliseconds: 1,700,000,000 s gives 1,700,000,000,000 ms.
            Date date = new Date(startTime * 1000);
            setTimeMillis = date.getTime();
        }

        // A remindMode of any other type leaves the default 0.
        if (bundleObjects[4] instanceof String) {
            remindMode = Integer.parseInt((String) bundleObjects[4]);
        } else if (bundleObjects[4] instanceof Integer) {
            remindMode = (int) bundleObjects[4];
        }

        AlarmGroup group = BaseBean.createAlarmGroup(context, AlarmType.produceAlarmType(type));

        // Time-alarm groups are returned as created, without the pushed title, description, time
        // or remind mode.
        if (AlarmType.produceAlarmType(type).getBeanClassName().equals(TimeAlarm.class.getName()))
            return group;

        for (Alarm alarm : group.getAlarms()) {

            BaseBean bean = alarm.bean;

            bean.setLabel(title);
            bean.setDescription(descr);
            bean.setRemindeMode(remindMode);

            // Calendar alarms take the epoch milliseconds directly; other beans get the time split
            // into date and clock fields.
            if (bean.getAlarmType().getBeanClassName().equals(CalendarAlarm.class.getName())) {

                CalendarAlarm calendarAlarm = (CalendarAlarm) bean;
                calendarAlarm.setStartTime(setTimeMillis);
            } else {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(setTimeMillis);

                bean.setYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so March (2) is stored as 3.
                bean.setMonth(calendar.get(Calendar.MONTH) + 1);
                bean.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));

                bean.setHourOfDay(calendar.get(Calendar.HOUR_OF_DAY));
                bean.setMinute(calendar.get(Calendar.MINUTE));
            }
        }

        // The cast requires the group's first alarm to hold a CalendarAlarm for the calendar type.
        if(type == AlarmType.CALENDAR.getTypeValue()){

            group.setBaseCalendarBean((CalendarAlarm) group.getAlarms().get(0).bean);
        }

        return group;
    }


    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
