// Stands in for the maker's common library com.ft.lib_common (served nowhere): its logger over
// android.util.Log. LogUtils is the same under another name.
package com.ft.lib_common.utils;

import android.util.Log;

/** Joins the parts of a message with spaces; a Throwable given last is logged with its trace. */
public class LogUtil {

    private static void write(int priority, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        int count = parts == null ? 0 : parts.length;
        Throwable throwable = null;
        if (count > 0 && parts[count - 1] instanceof Throwable) {
            throwable = (Throwable) parts[--count];
        }
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                message.append(' ');
            }
            message.append(parts[i]);
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message.toString());
    }

    public static void verbose(String tag, Object... msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }
}
