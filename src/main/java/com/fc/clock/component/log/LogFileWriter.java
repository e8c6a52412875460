package com.fc.clock.component.log;

import android.content.Context;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.tracer.AsyncFileTracer;
import com.fc.clock.component.tracer.LogFileConfig;

import java.io.File;

/**
 * The file logger LogManager writes through: an AsyncFileTracer over the app's "logs" folder.
 */
public class LogFileWriter extends AsyncFileTracer {

    public LogFileWriter(LogFileConfig config) {
        super(config);
    }

    /** The log folder (external files dir, else internal), or null before AppContext is set. */
    public static File getLogDir() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "logs");
        dir.mkdirs();
        return dir;
    }

    public void write(int level, String tag, String message, Throwable e) {
        log(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, e);
    }
}
