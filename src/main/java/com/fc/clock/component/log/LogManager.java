/*
 * Every level method resolves a Logger through delegate() and hands it the tag and message; the
 * throwable variants first append a newline and the stack trace text. The default FileLogger is
 * built when the class is first loaded and prepares its file writer in a ThreadPool task. Messages
 * logged before that task finishes, or after it fails, are discarded without error.
 */
package com.fc.clock.component.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fc.clock.component.AppContext;
import com.fc.clock.component.tracer.LogFileConfig;
import com.fc.clock.component.utils.ProcessUtil;
import com.fc.clock.component.utils.thread.ThreadPool;

import java.io.File;

/**
 * LogManager provides a unified interface to the logging method.
 * LogManager now have but not limited to actually show a log. It is also the entry of
 * the logging system.
 */
public class LogManager {

    /**
     * LogManager provides a default logger implementation.
     */
    private static final Logger defaultLogger = new FileLogger();
    /**
     * It can contain more loggers with other logging methods.
     */
    private static volatile Logger delegate = defaultLogger;

    public static void verbose(String tag, String message) {
        delegate().verbose(tag, message);
    }

    public static void debug(String tag, String message) {
        delegate().debug(tag, message);
    }

    public static void info(String tag, String message) {
        delegate().info(tag, message);
    }

    public static void infoWithThrowable(String tag, String message, Throwable t) {
        delegate().info(tag, message + "\n" + stackTraceOf(t));
    }

    public static void warn(String tag, String message) {
        delegate().warn(tag, message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable t) {
        delegate().warn(tag, message + "\n" + stackTraceOf(t));
    }

    private static Logger delegate() {
        // Reads the volatile field once so the null check and the return use the same value; a
        // null delegate falls back to the file logger.
        Logger current = delegate;
        return (current == null) ? defaultLogger : current;
    }

    /**
     * @param t an exception to be converted
     * @return the stack trace of t
     */
    private static String stackTraceOf(Throwable t) {
        // Android returns an empty string for a null throwable, so a null t leaves the message
        // ending in a bare newline.
        String logString = Log.getStackTraceString(t);
        return logString;
    }

    private static class FileLogger implements Logger {

        /**
         * Volatile because it is assigned on the pool thread and read by whichever thread logs; it
         * stays null until setup succeeds.
         */
        private volatile LogFileWriter writer;

        private FileLogger() {
            ThreadPool.getInstance().submit(new ThreadPool.Task<Object>() {
                @Override
                public Object run(ThreadPool.TaskContext ctx) {
                    try {
                        File f = LogFileWriter.getLogDir();
                        // With no log directory, writer is left null and every log call becomes a
                        // no-op.
                        if (f == null) {
                            return null;
                        }
                        int maxSize = LogConfig.getInstance().getMaxSize();
                        long timeMaxMS = LogConfig.getInstance().getMaxTime();
                        final Context mContext = AppContext.getContext();
                        String processName = null;
                        if (null != mContext) {
                            processName = ProcessUtil.getProcessName(mContext);
                            if (null != processName) {
                                // A secondary process name such as com.fc.clock:remote becomes
                                // com.fc.clock.remote, giving the prefix
                                // file.tracer.com.fc.clock.remote and the suffix
                                // .com.fc.clock.remote.log, so each process writes its own files.
                                processName = processName.toLowerCase().replace(':', '.');
                            }
                        }
                        // Covers both a missing context and a process name that is null or empty.
                        if (TextUtils.isEmpty(processName)) {
                            processName = "main";
                        }
                        String logFilePrefix = "file.tracer." + processName;
                        String logFileSuffix = "." + processName + ".log";
                        LogFileConfig config = new LogFileConfig(f,
                                maxSize, 32 * 8192, 8192, logFilePrefix, 10000L, 10, logFileSuffix, timeMaxMS);
                        // If building the config or this writer throws, the catch below swallows
                        // it and writer stays null.
                        writer = new LogFileWriter(config);
                    } catch (Throwable e) {
                    }
                    return null;
                }
            });
        }

        @Override
        public void verbose(String tag, String message) {
            if (null != writer) {
                // Each level passes its own numeric level code to the writer with no throwable;
                // the null check drops messages until the writer exists.
                writer.write(2, tag, message, null);
            }
        }

        @Override
        public void debug(String tag, String message) {
            if (null != writer) {
                writer.write(4, tag, message, null);
            }
        }

        @Override
        public void info(String tag, String message) {
            if (null != writer) {
                writer.write(8, tag, message, null);
            }
        }

        @Override
        public void warn(String tag, String message) {
            if (null != writer) {
                writer.write(16, tag, message, null);
            }
        }

    }

    /**
     * A log delegate interface.
     * LogManager put an interface in order to implement default behavior
     * with multi logging method.
     */
    public interface Logger {
        void verbose(String tag, String message);

        void debug(String tag, String message);

        void info(String tag, String message);

        void warn(String tag, String message);

    }
}
