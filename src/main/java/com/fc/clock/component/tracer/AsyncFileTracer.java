/*
 * Formats trace records into memory and writes them to a log file on a dedicated HandlerThread.
 * Two LogBuffers take turns: callers append to writeBuffer, and on a flush message (what 1024) the
 * worker swaps the buffers and writes the old one to the file chosen by LogFileConfig while
 * holding a file lock. A flush is triggered every flushInterval by a message that reschedules
 * itself, and sooner when the pending text reaches bufferSize. Expired date directories are
 * cleaned once, 15 seconds after construction.
 */
package com.fc.clock.component.tracer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fc.clock.component.utils.LogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public class AsyncFileTracer extends Tracer implements Handler.Callback {

    private volatile boolean writing = false;
    private volatile LogBuffer flushBuffer;
    private volatile LogBuffer bufferA;
    private volatile LogBuffer bufferB;
    private volatile LogBuffer writeBuffer;

    private FileOutputStream stream;
    private LogFileConfig config;

    private char[] charBuffer;

    private File logFile;

    private HandlerThread workerThread;
    private Handler handler;

    public AsyncFileTracer(LogFileConfig config) {
        // 63: all level bits set
        this(63, true, LogFormatter.INSTANCE, config);
    }

    /**
     * The config is set first because the char buffer size, openStream and the thread name all
     * read it. The handler must exist before scheduleNextFlush and postDelayed use it.
     */
    public AsyncFileTracer(int level, boolean enabled, LogFormatter formatter, LogFileConfig config) {
        super(level, enabled, formatter);
        setConfig(config);

        bufferA = new LogBuffer();
        bufferB = new LogBuffer();
        writeBuffer = bufferA;
        flushBuffer = bufferB;

        // Scratch array used when copying flushBuffer into the writer; its length comes from the
        // config's bufferSize.
        charBuffer = new char[config.getBufferSize()];

        // Opens the current log file for appending so logFile and stream are set before the first
        // flush; the return value is not needed here.
        openStream();

        workerThread = new HandlerThread(config.getFileNamePrefix(), config.getKeepDays());
        if (workerThread != null) workerThread.start();
        if (workerThread.isAlive()) handler = new Handler(workerThread.getLooper(), this);

        // With the default interval of 10000 ms, the first flush runs 10 seconds after
        // construction.
        scheduleNextFlush();

        // Runs cleanExpired on the worker thread, once only.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncFileTracer.this.getConfig().cleanExpired();
            }
        }, 15000);
    }

    // 1024 is the flush message
    public void requestFlush() {
        // Drops the pending periodic flush before queueing an immediate one. Because handleMessage
        // reschedules after every flush, exactly one timer keeps running instead of a new one
        // being added per request.
        if (handler.hasMessages(1024))
            handler.removeMessages(1024);
        handler.sendEmptyMessage(1024);
    }

    @Override
    protected void logRecord(int level, Thread thread, long time, String tag, String message, Throwable exception) {
        String msg = getFormatter().format(level, thread, time, tag, message, exception);
        logMessage(msg);
    }

    @Override
    protected void logMessage(String msg) {
        // Runs on the caller's thread. writeBuffer is read at each call, so an append lands in
        // whichever buffer is current after the worker's last swap.
        writeBuffer.append(msg);

        // With bufferSize 4096, an append that brings the length to 4100 requests an immediate
        // flush.
        if (writeBuffer.length() >= getConfig().getBufferSize())
            requestFlush();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any Throwable from the flush is swallowed so the next periodic flush is still scheduled.
        // Every message is reported as handled.
        if (msg.what == 1024) {
            try {
                flushToFile();
            } catch (Throwable ignore) {
            }
            scheduleNextFlush();
        }
        return true;
    }

    private void scheduleNextFlush() {
        handler.sendEmptyMessageDelayed(1024, getConfig().getFlushInterval());
    }

    private void flushToFile() {
        // Flushes run only on the worker thread, where the handler delivers messages; a call from
        // any other thread returns at once.
        if (Thread.currentThread() != workerThread)
            return;
        if (writing)
            return;
        writing = true;

        FileLock lock = null;
        // Swapping before any file I/O means appends made during the write go to the other buffer.
        swapBuffers();

        try {
            // May switch to a new file when the date changes or the config rolls over to the next
            // index.
            FileOutputStream stream = openStream();
            if (stream != null) {
                // An exclusive lock on the whole file, held until the finally block; this blocks
                // while another holder has it.
                lock = stream.getChannel().lock();
                OutputStreamWriter writer = new OutputStreamWriter(stream);
                if (writer != null) flushBuffer.writeTo(writer, charBuffer);
            }
        } catch (Exception e) {
            // the pending lines are dropped
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ignore) {
                }
            }
            // Clearing here, even after a failure, leaves the buffer empty before the next swap
            // makes it the write buffer again.
            flushBuffer.clear();
        }
        writing = false;
    }

    /**
     * Reopens when the cached file was deleted or became unwritable, or when the config now picks
     * a different file, and always opens in append mode. On the first call logFile is null, so
     * reopen is false, and any non-null file counts as different. If opening fails, null is
     * returned after the old stream has been closed.
     */
    private FileOutputStream openStream() {
        File file = getConfig().getCurrentLogFile();

        boolean reopen = logFile != null && (!logFile.exists() || !logFile.canWrite());

        if (reopen || (file != null && !file.equals(logFile))) {
            logFile = file;
            closeStream();
            try {
                stream = new FileOutputStream(logFile, true);
            } catch (IOException e) {
                return null;
            }
        }
        return stream;
    }

    /**
     * Flushes before closing; errors are printed and otherwise ignored.
     */
    private void closeStream() {
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    // Double buffering: loggers append to one buffer while the other is written out.
    private void swapBuffers() {
        // Both references change together under the instance lock, so the two roles are always
        // held by different buffers.
        synchronized (this) {
            if (writeBuffer == bufferA) {
                writeBuffer = bufferB;
                flushBuffer = bufferA;
            } else {
                writeBuffer = bufferA;
                flushBuffer = bufferB;
            }
        }
    }

    public LogFileConfig getConfig() {
        return config;
    }

    public void setConfig(LogFileConfig config) {
        this.config = config;
    }
}
