/*
 * Wraps one SharedPreferences file opened in private mode: a null name gives the package name plus
 * "_preferences", any other name gives that file. Each getInstance call builds a new wrapper
 * around whatever file the platform returns for the name. Every putter opens its own editor and
 * applies it, so each key is written separately and asynchronously; to write several keys in one
 * batch, use edit() and apply once.
 */
package com.fc.clock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fc.clock.component.AppContext;

/**
 * One SharedPreferences file of the app: getInstance() is the default file, getInstance(name) a
 * named one. Besides the typed getters and putters, get(key, def) reads the type of def and
 * put/save(key, value) write the type of value.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    /**
     * Protected so that PrefsHelper can build named instances through this constructor.
     */
    protected AppPreferences(String name) {
        Context context = AppContext.getContext();
        preferences = name == null
                ? context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        return new AppPreferences(null);
    }

    public static AppPreferences getInstance(String name) {
        return new AppPreferences(name);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Reads the value stored under key as the type of def; def when absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // The runtime class of def decides how the key is read: get("n", 5) reads an int and
        // get("n", 5L) reads a long. SharedPreferences throws ClassCastException when the stored
        // value has a different type.
        Object value;
        if (def instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = preferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = preferences.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = preferences.getFloat(key, (Float) def);
        } else {
            // A null def, or one of any other class, reads the key as a string; a non-null def
            // becomes its text as the default, so 'x' gives "x".
            value = preferences.getString(key, def == null ? null : String.valueOf(def));
        }
        return (T) value;
    }

    /** Stores value under key as its own type (Boolean, Integer, Long, Float, else its text). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The value's runtime class picks the editor method, mirroring get, so a value written
        // here reads back when get is given a default of the same class.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other classes are stored as text, so 2.5d becomes "2.5"; a null value makes
            // putString remove the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Same as put.
     */
    public void save(String key, Object value) {
        put(key, value);
    }
}
