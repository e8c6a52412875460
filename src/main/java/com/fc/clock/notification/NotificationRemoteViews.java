/*
 * Builds the notification's remote view from the fixed notification_layout, whatever resId is
 * passed. The constructor stores the context, then fills the text fields from the next alarm, then
 * attaches click actions. Both steps read the stored context, so it must be assigned before they
 * run. The text shows either the alarm's date and time with its label, or the app name with a
 * no-alarm message when the alarm is null.
 */
package com.fc.clock.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmInstance;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.fc.clock.utils.AlarmUtils;

import java.util.Calendar;

public class NotificationRemoteViews extends RemoteViews {

    private Context context;

    public NotificationRemoteViews(Context context, AlarmInstance nextAlarm, int resId) {
        super(context.getPackageName(), R.layout.notification_layout);
        this.context = context;
        bindAlarmInfo(nextAlarm);
        bindClickIntents();
    }

    /**
     * Each PendingIntent gets its own request code, a view id. Because of that,
     * FLAG_UPDATE_CURRENT refreshes only that entry and cannot overwrite the other three buttons'
     * intents.
     */
    private void bindClickIntents() {
        PendingIntent pendingIntent;

        //计时器
        pendingIntent = PendingIntent.getActivity(context, R.id.notifi_timer, ActivityIntentFactory.createTimerIntent(context,"0"), PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.timer, pendingIntent);

        //添加闹钟
        pendingIntent = PendingIntent.getActivity(context, R.id.notifi_addalarm, ActivityIntentFactory.createAddAlarmIntent(context,"0"), PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.add_alarm, pendingIntent);

        //日历
        pendingIntent = PendingIntent.getActivity(context, R.id.notifi_calendar, ActivityIntentFactory.createCalendarIntent(context, "", 0), PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.calendar, pendingIntent);

        //跳转主界面
        Intent intent = ActivityIntentFactory.createMainIntent(context,"0");
        pendingIntent = PendingIntent.getActivity(context, R.id.notifi_main, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The layout root is the click target here, so a tap anywhere outside the three buttons
        // opens the main screen.
        setOnClickPendingIntent(R.id.notification_layout, pendingIntent);
    }

    private void bindAlarmInfo(AlarmInstance nextAlarm) {
        if (nextAlarm != null) {
            // getInstance starts from the current moment and only year through minute are
            // overwritten, so seconds and milliseconds keep their current values. Calendar.MONTH
            // is zero-based, and the alarm's month is passed straight through.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, nextAlarm.year);
            calendar.set(Calendar.MONTH, nextAlarm.month);
            calendar.set(Calendar.DAY_OF_MONTH, nextAlarm.dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, nextAlarm.hourOfDay);
            calendar.set(Calendar.MINUTE, nextAlarm.minute);

            String calDateString = AlarmUtils.formatDate(calendar, context) + AlarmUtils.getDayText(context, calendar);

            String timeString = AlarmUtils.formatClockTime(context, calendar);

            // The date part and the time part are joined by one space so that the date's length
            // marks exactly where the colour span ends.
            SpannableStringBuilder timeText = new SpannableStringBuilder(calDateString + " " + timeString);

            int blue = 0xFF6A99E7;
            // The blue span covers indices 0 to calDateString.length(). For example, if the date
            // text is 6 characters, characters 0–5 are blue while the space and the time keep the
            // default colour.
            timeText.setSpan(new ForegroundColorSpan(blue),
                    0, calDateString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            setTextViewText(R.id.notification_detail, timeText);
            setTextViewText(R.id.notification_name, nextAlarm.getLabel(context));
        } else {
            // With no upcoming alarm, the title falls back to the app name and the detail line
            // shows the no-alarm message.
            setTextViewText(R.id.notification_name, context.getResources().getText(R.string.app_name));
            setTextViewText(R.id.notification_detail, context.getResources().getText(R.string.no_alarm_set));
        }
    }

}
