/*
 * Forwards each record to Android logcat at the matching priority through the shared INSTANCE. Raw
 * messages go out at verbose priority with an empty tag.
 */
package com.fc.clock.component.tracer;

import android.util.Log;

public class LogcatTracer extends Tracer {
    public final static LogcatTracer INSTANCE = new LogcatTracer();

    @Override
    protected void logRecord(int level, Thread thread, long time, String tag, String message, Throwable exception) {
        // Level 32 goes to the error priority, the same as 16. Any value other than these six
        // single bits logs nothing.
        switch (level) {
            case 1:
                Log.v(tag, message, exception);
                break;
            case 2:
                Log.d(tag, message, exception);
                break;
            case 4:
                Log.i(tag, message, exception);
                break;
            case 8:
                Log.w(tag, message, exception);
                break;
            case 16:
                Log.e(tag, message, exception);
                break;
            case 32:
                Log.e(tag, message, exception);
                break;
        }
    }

    @Override
    protected void logMessage(String message) {
        Log.v("", message);
    }
}
