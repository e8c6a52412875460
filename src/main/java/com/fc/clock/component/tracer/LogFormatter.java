/*
 * Turns one trace record into a single text line: level letter, local date and time with
 * milliseconds, thread name, tag and message, followed by a stack trace block when an exception is
 * given. The shared INSTANCE is stateless and is the default formatter for tracers.
 */
package com.fc.clock.component.tracer;

import android.text.format.Time;
import android.util.Log;

public class LogFormatter {
    public final static LogFormatter INSTANCE = new LogFormatter();

    public String format(int level, Thread thread, long time, String tag, String message, Throwable exception) {
        // Milliseconds are padded to three digits: 7 becomes 007 and 42 becomes 042.
        final int msec = (int) (time % 1000l);

        // Time converts the epoch value to the default time zone.
        Time t = new Time();
        t.set(time);

        StringBuilder b = new StringBuilder();
        b.append(levelName(level));
        b.append('/');
        b.append(t.format("%Y-%m-%d %H:%M:%S"));
        b.append('.');
        if (msec < 10) {
            b.append("00");
        } else if (msec < 100) {
            b.append('0');
        }
        b.append(msec);
        b.append(' ');
        b.append('[');
        if (thread == null) {
            b.append("N/A");
        } else {
            b.append(thread.getName());
        }
        b.append(']');
        b.append('[');
        b.append(tag);
        b.append(']');
        b.append(' ');
        b.append(message);
        b.append('\n');
        if (exception != null) {
            b.append("* Exception : \n");
            b.append(Log.getStackTraceString(exception));
            b.append('\n');
        }
        return b.toString();
    }

    /**
     * Only the single-bit values 1 to 32 have letters, with 32 shown as A. Any other value,
     * including a combined mask, gives "-".
     */
    public final String levelName(int level) {
        switch (level) {
            case 1:
                return "V";
            case 2:
                return "D";
            case 4:
                return "I";
            case 8:
                return "W";
            case 16:
                return "E";
            case 32:
                return "A";
        }
        return "-";
    }

}
