/*
 * Creates the four tables of alarms.db on first open: three alarm tables that share one column
 * block, and instances. The shared block is built once as a string and spliced into each CREATE
 * TABLE after the id column, so a column added there lands in all three. The schema version is 1
 * and onUpgrade does nothing.
 */
package com.fc.clock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * alarms.db: the affair, agenda and time alarm tables with the columns of their beans, and the
 * instances that are scheduled with the system AlarmManager.
 */
public class AlarmDatabase extends SQLiteOpenHelper {
    public static final String NAME = "alarms.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it calls
     * onUpgrade, which as written leaves existing tables as they are.
     */
    private static final int VERSION = 1;

    /**
     * Empty subinterface: its table constants all come from the inherited AlarmTables.
     */
    public interface AlarmTables extends com.fc.clock.database.table.AlarmTables {
    }

    /**
     * Columns of the instances table.
     */
    public interface Columns {
        /**
         * These names match the instances columns created in onCreate and must stay in step with
         * that SQL.
         */
        String ID = "_id";
        String YEAR = "year";
        String MONTH = "month";
        String DAY = "day";
        String HOUR = "hour";
        String MINUTES = "minutes";
        String LABEL = "label";
        String VIBRATE = "vibrate";
        String RINGTONE = "ringtone";
        String ALARM_ID = "alarm_id";
        String ALARM_STATE = "alarm_state";
        String ALARM_TYPE = "alarm_type";
        String RINGTONE_LENGTH_MODE = "ringtone_length_mode";
        String REMIND_MODE = "remind_mode";
        String GROUP_ID = "group_id";
    }

    public AlarmDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column here is NOT NULL DEFAULT 0 except label, ringtone and shareSenderID, so
        // inserts may omit the integer ones. The column is named repeate_bit in the schema, and
        // queries must use that name.
        String common = "hour INTEGER NOT NULL DEFAULT 0, minutes INTEGER NOT NULL DEFAULT 0, "
                + "enabled INTEGER NOT NULL DEFAULT 0, vibrate INTEGER NOT NULL DEFAULT 0, "
                + "label TEXT, ringtone TEXT, repeate_bit INTEGER NOT NULL DEFAULT 0, "
                + "alarm_type INTEGER NOT NULL DEFAULT 0, snooze_state INTEGER NOT NULL DEFAULT 0, "
                + "ringtone_length_mode INTEGER NOT NULL DEFAULT 0, "
                + "remind_mode INTEGER NOT NULL DEFAULT 0, shareSenderID TEXT";
        // affair adds snoozeTimes, which defaults to 3.
        db.execSQL("CREATE TABLE affair (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + common
                + ", snoozeTimes INTEGER NOT NULL DEFAULT 3)");
        // agenda adds a date (year, month, day), a description, aheadReminderMode and
        // custom_action.
        db.execSQL("CREATE TABLE agenda (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + common
                + ", year INTEGER NOT NULL DEFAULT 0, month INTEGER NOT NULL DEFAULT 0, "
                + "day INTEGER NOT NULL DEFAULT 0, alarm_describe TEXT, "
                + "aheadReminderMode INTEGER NOT NULL DEFAULT 0, custom_action TEXT)");
        db.execSQL("CREATE TABLE time_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + common
                + ", alarm_describe TEXT)");
        // instances keeps its date and time columns NOT NULL with no default, so each insert must
        // give them; alarm_id and group_id may be null.
        db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "year INTEGER NOT NULL, month INTEGER NOT NULL, day INTEGER NOT NULL, "
                + "hour INTEGER NOT NULL, minutes INTEGER NOT NULL, label TEXT, "
                + "vibrate INTEGER NOT NULL DEFAULT 0, ringtone TEXT, alarm_id INTEGER, "
                + "alarm_state INTEGER NOT NULL DEFAULT 0, alarm_type INTEGER NOT NULL DEFAULT 0, "
                + "ringtone_length_mode INTEGER NOT NULL DEFAULT 0, "
                + "remind_mode INTEGER NOT NULL DEFAULT 0, group_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
