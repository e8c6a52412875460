/*
 * Routes content-resolver queries, inserts, updates and deletes to the four tables of
 * AlarmDatabase by URI path. A static UriMatcher gives each table an even code for its whole-table
 * URI and the next odd code for its "/N" row URI. table() halves the code to index TABLES, and the
 * parity decides whether selection() and selectionArgs() add an "_id=?" filter bound to the last
 * path segment. Writes notify observers of the URI, and query cursors watch that URI. onCreate
 * must run before any other call because it builds the database helper.
 */
package com.fc.clock.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fc.clock.database.table.AlarmTables;

/**
 * Serves the tables of alarms.db under AlarmTables' URIs; "/N" at the end of a URI picks one row.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * A table's index here, times two, is its match code, so the codes follow this order.
     */
    private static final String[] TABLES = {"affair", "agenda", "time_alarm", "instances"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            // Example: "time_alarm" at index 2 gets code 4 for ".../time_alarm" and code 5 for
            // ".../time_alarm/7"; "#" matches digits only.
            MATCHER.addURI(AlarmTables.AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(AlarmTables.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    private AlarmDatabase database;

    @Override
    public boolean onCreate() {
        database = new AlarmDatabase(getContext());
        return true;
    }

    private String table(Uri uri) {
        int match = MATCHER.match(uri);
        // UriMatcher.NO_MATCH is -1, so an unregistered path fails here before the database is
        // touched.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Integer division maps both codes of a table, such as 4 and 5, to its index 2.
        return TABLES[match / 2];
    }

    /**
     * Adds the row id of a "/N" URI to the selection, as a parameter.
     */
    private String selection(Uri uri, String selection) {
        // An even code is a whole-table URI, so the caller's selection passes through unchanged.
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        // The caller's clause is wrapped in parentheses so an OR inside it cannot escape the id
        // filter; "title=?" on ".../affair/3" becomes "_id=? AND (title=?)".
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        // Null caller arguments count as none, giving a one-element array.
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        // The row id goes first because "_id=?" is the first placeholder; caller arguments {"x"}
        // on ".../affair/3" become {"3", "x"}.
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Java evaluates table(uri) first among the arguments, so an unknown URI throws before the
        // selection helpers see its -1 code.
        Cursor cursor = database.getReadableDatabase().query(
                table(uri), projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Example: ".../instances/4" gives "vnd.android.cursor.item/instances".
        return "vnd.android.cursor." + (MATCHER.match(uri) % 2 == 0 ? "dir/" : "item/")
                + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.getWritableDatabase()
                .insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
        // notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Example: id 12 inserted through ".../agenda" returns ".../agenda/12".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().delete(
                table(uri), selection(uri, selection), selectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update(
                table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
