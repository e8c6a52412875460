/*
 * Copies the alarm database and two shared-preference XML files between the app's private data
 * directory and a hidden folder on external storage, in either direction. backup() also stores the
 * current time in AppSettings so getLastBackupTime() can report it. A single shared instance holds
 * at most one listener, which is called synchronously on the caller's thread before and after each
 * operation. All paths are static constants computed when the class is initialized.
 */
package com.fc.clock.backup;

import android.os.Environment;

import com.fc.clock.component.AppContext;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.database.AlarmDatabase;
import com.fc.clock.utils.FileUtils;

import java.util.Calendar;

public class BackupManager {
    private static BackupManager instance;

    public static final String backupDir = FileUtils.externalStoragePath + "/.AIAlarmBackup/";
    public static final String alarmsBackupPath = backupDir + "/alarms.db";
    public static final String settingsBackupPath = backupDir + "/settings.xml";
    public static final String promptBackupPath = backupDir + "/prompt_sp.xml";

    /**
     * Computed in the static initializer, so AppContext must already return a context the first
     * time this class is referenced.
     */
    public static final String alarmsDbPath = AppContext.getContext().getDatabasePath(AlarmDatabase.NAME).toString();
    public static final String settingsPrefPath = Environment.getDataDirectory().toString() + "/data/com.fc.clock/shared_prefs/settings.xml";
    public static final String promptPrefPath = Environment.getDataDirectory().toString() + "/data/com.fc.clock/shared_prefs/prompt_sp.xml";


    /**
     * Lazily creates the one instance; the class lock is taken only while no instance exists yet.
     */
    public static BackupManager getInstance() {
        if (instance == null) {
            synchronized (BackupManager.class) {
                if (instance == null) {
                    instance = new BackupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds at most one listener; setListener replaces any earlier one, and clearListener stops
     * all callbacks.
     */
    private BackupListener listener;

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    private BackupManager() {

    }

    /**
     * Checks only the database copy; the two XML backups are not consulted.
     */
    public boolean hasAlarmsBackup() {
        return FileUtils.fileExists(alarmsBackupPath);
    }

    /**
     * Each destination is deleted before its copy so the copy starts from no file. The order is
     * settings, prompt, then alarms. The timestamp is written after all three copies have been
     * attempted, and onBackupFinished follows it.
     */
    public void backup() {
        if (listener != null) listener.onBeforeBackup();

        FileUtils.deleteFile(settingsBackupPath);
        FileUtils.copyFile(settingsPrefPath, settingsBackupPath);
        FileUtils.deleteFile(promptBackupPath);
        FileUtils.copyFile(promptPrefPath, promptBackupPath);
        FileUtils.deleteFile(alarmsBackupPath);
        FileUtils.copyFile(alarmsDbPath, alarmsBackupPath);

        AppSettings.getInstance(AppContext.getContext()).setBackupTime(Calendar.getInstance().getTimeInMillis());

        if (listener != null) listener.onBackupFinished();
    }

    /**
     * Mirrors backup() with source and destination swapped, overwriting the live preference files
     * and database. The stored backup time is not changed.
     */
    public void restore() {
        if (listener != null) listener.onBeforeRestore();

        FileUtils.deleteFile(settingsPrefPath);
        FileUtils.copyFile(settingsBackupPath, settingsPrefPath);
        FileUtils.deleteFile(promptPrefPath);
        FileUtils.copyFile(promptBackupPath, promptPrefPath);
        FileUtils.deleteFile(alarmsDbPath);
        FileUtils.copyFile(alarmsBackupPath, alarmsDbPath);

        if (listener != null) listener.onRestoreFinished();
    }

    public long getLastBackupTime() {
        return AppSettings.getInstance(AppContext.getContext()).getBackupTime();
    }

    /**
     * Callbacks come in pairs: onBeforeBackup/onBackupFinished around backup(), and
     * onBeforeRestore/onRestoreFinished around restore().
     */
    public interface BackupListener {
        void onBeforeBackup();

        void onBackupFinished();

        void onBeforeRestore();

        void onRestoreFinished();
    }
}
