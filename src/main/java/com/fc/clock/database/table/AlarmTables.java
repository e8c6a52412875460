package com.fc.clock.database.table;

import android.net.Uri;

/**
 * The alarm tables of the alarm provider (AlarmProvider): one per kind of alarm bean, and the
 * scheduled instances.
 */
public interface AlarmTables {
    String AUTHORITY = "com.fc.clock.alarms";

    Uri AFFAIR_URI = Uri.parse("content://" + AUTHORITY + "/affair");
    Uri AGENDA_URI = Uri.parse("content://" + AUTHORITY + "/agenda");
    Uri TIME_ALARM_URI = Uri.parse("content://" + AUTHORITY + "/time_alarm");
    Uri INSTANCE_URI = Uri.parse("content://" + AUTHORITY + "/instances");

    String AFFAIR_ID_COLUMN = "_id";
    String AGENDA_ID_COLUMN = "_id";
    String TIME_ID_COLUMN = "_id";
}
