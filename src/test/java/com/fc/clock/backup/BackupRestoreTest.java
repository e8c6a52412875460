/*
 * Drives the settings screen's backup and restore rows end to end. A first screen shows that,
 * without storage permission, the backup row only asks for it. With the permission granted, a
 * probe row written into the alarm database must survive a backup, deletion of the database file
 * and a confirmed restore. The order of steps matters: the row is written and the database closed
 * before the backup, and the file is deleted before the restore, so finding the row again proves
 * the copy came back from the backup folder.
 */
package com.fc.clock.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.database.AlarmDatabase;
import com.fc.clock.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The settings screen's backup row copies alarms.db to the backup folder through BackupManager;
 * its restore row (after the confirmation) copies it back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Builds a fully set-up SettingActivity and runs the pending main-looper tasks, so its views
     * and any posted work are ready before a row is clicked.
     */
    private SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void backupCopiesTheAlarmDatabaseAndRestoreBringsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        // once denied, Android asks for a rationale before the next request; backup asks again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // This screen opens while the permission is not granted; clicking backup must end in a
        // request for exactly the write-storage permission.
        SettingActivity denied = open();
        denied.findViewById(R.id.alarm_setting_backup).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        // The grant comes after that check, so the second screen's backup can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlarmDatabase alarms = new AlarmDatabase(app);
        SQLiteDatabase db = alarms.getWritableDatabase();
        // A table made only for this test gives the restored file something to check. IF NOT
        // EXISTS keeps the step working if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS backup_probe (v TEXT)");
        db.execSQL("INSERT INTO backup_probe (v) VALUES (?)", new Object[]{"kept"});
        // The helper is closed so the database is released before the backup row copies the file.
        alarms.close();

        SettingActivity screen = open();
        screen.findViewById(R.id.alarm_setting_backup).performClick();
        assertTrue(new File(BackupManager.alarmsBackupPath).exists());

        File dbFile = app.getDatabasePath(AlarmDatabase.NAME);
        // The delete must succeed, which also proves the file existed. After it, the backup is the
        // only copy left.
        assertTrue(dbFile.delete());
        screen.findViewById(R.id.alarm_setting_restore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The restore row first shows a dialog. clickText searches its view tree for the button
        // with that text, and the assertion fails if no view matched.
        assertTrue(clickText(dialog.getWindow().getDecorView(), "确定"));

        assertTrue(dbFile.exists());
        // The file is opened read-only with plain SQLiteDatabase rather than through the helper,
        // so the check reads the restored file directly.
        SQLiteDatabase restored = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = restored.rawQuery("SELECT v FROM backup_probe", null);
        assertTrue(c.moveToFirst());
        assertEquals("kept", c.getString(0));
        c.close();
        restored.close();
    }

    /**
     * Depth-first search: it clicks and returns true at the first TextView whose text equals the
     * string, and otherwise recurses into each child of a ViewGroup in order, returning false when
     * nothing matches. contentEquals compares characters, so styled text with the same characters
     * also matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
