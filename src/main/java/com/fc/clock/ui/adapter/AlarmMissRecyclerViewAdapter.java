/*
 * Binds a list of missed alarms to RecyclerView rows. Each row shows the alarm type's small icon
 * on a fixed circle colour, the alarm's description, its trigger date with the weekday, and its
 * time with an am/pm marker. setAlarms only stores the list reference and sends no change
 * notification. getItemCount and getAlarm read that same list, and both treat a null list as
 * empty. onCreateViewHolder inflates one row layout whatever the view type, and
 * MissAlarmViewHolder caches the row's child views for binding.
 */
package com.fc.clock.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.controller.MissedAlarmManager;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.CircleBgImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * RecyclerView Adapter - Displays miss alarm list
 */
public class AlarmMissRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps int codes to row kinds. obtainViewType scans the constants and falls back to NORMAL for
     * an unknown code, so 5 gives NORMAL and 1 gives HEALTHY.
     */
    enum ViewType {
        NORMAL(0), HEALTHY(1);

        private int value;

        ViewType(int value) {
            this.value = value;
        }

        public int valueOf() {
            return value;
        }

        public static ViewType obtainViewType(int value) {
            ViewType defaultType = NORMAL;
            for (ViewType vt : ViewType.values()) {
                if (vt.valueOf() == value) {
                    defaultType = vt;
                    break;
                }
            }
            return defaultType;
        }
    }

    private Context context;
    private List<MissedAlarmManager.MissedAlarm> alarms;

    public AlarmMissRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setAlarms(List<MissedAlarmManager.MissedAlarm> alarms) {
        this.alarms = alarms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the layout params of the XML root. The next two lines
        // therefore set full width and wrap-content height in code.
        View view = inflater.inflate(R.layout.miss_alarm_item_layout, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new MissAlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // getAlarm returns null for an out-of-range position, and the null check below then leaves
        // the row unbound.
        final MissedAlarmManager.MissedAlarm missedAlarm = getAlarm(position);
        final MissAlarmViewHolder missAlarmViewHolder = (MissAlarmViewHolder) viewHolder;

        Calendar calendar = Calendar.getInstance();
        if (missAlarmViewHolder != null && missedAlarm != null) {
            // The stored type code is turned into an AlarmType, which supplies the icon resource.
            AlarmType alarmType = AlarmType.produceAlarmType(missedAlarm.alarmType);
            missAlarmViewHolder.iconView.setImageResource(alarmType.getIconSmall());
            missAlarmViewHolder.iconView.setCircleColor(missAlarmViewHolder.itemView.getResources().getColor(R.color.missed_alarm_item_bg_color));
            missAlarmViewHolder.titleView.setText(missedAlarm.description);

            // set date
            calendar.setTimeInMillis(missedAlarm.triggerTime);
            // The date is followed by two spaces and the short weekday name from pattern "E" in
            // the default locale.
            String time = AlarmUtils.formatIsoDate(calendar);
            String week = new SimpleDateFormat("E").format(calendar.getTime());
            missAlarmViewHolder.dateView.setText(time+"  "+week);
            // set time
            missAlarmViewHolder.timeView.setText(AlarmUtils.formatCalendarTime(calendar, context) + AlarmUtils.getAmPmMarker(context, calendar));
        }
    }

    @Override
    public int getItemCount() {
        // A list never set counts as empty, so the RecyclerView shows no rows instead of failing.
        if (alarms != null) {
            return alarms.size();
        }
        return 0;
    }

    private MissedAlarmManager.MissedAlarm getAlarm(int position) {
        // The index must lie in 0..size-1, otherwise null is returned.
        if (alarms != null && position < alarms.size() && position >= 0) {
            return alarms.get(position);
        }

        return null;
    }

    public class MissAlarmViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup rootView;
        public TextView titleView;
        public TextView timeView;
        public TextView dateView;
        public TextView detailView;

        public CircleBgImageView iconView;

        public MissAlarmViewHolder(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView;
            titleView = (TextView) rootView.findViewById(R.id.title);
            timeView = (TextView) rootView.findViewById(R.id.time);
            dateView = (TextView) rootView.findViewById(R.id.date);
            detailView = (TextView) rootView.findViewById(R.id.detail);
            iconView = (CircleBgImageView) rootView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1, the value of HEALTHY, so every row uses the same layout.
        return 1;
    }

}
