/*
 * Base class for log sinks. log() drops the record unless the tracer is enabled and its level mask
 * accepts the record's level, then hands it to the subclass's logRecord. Level and enabled are
 * volatile so other threads can change them while logging runs.
 */
package com.fc.clock.component.tracer;

import com.fc.clock.component.utils.BitUtils;

public abstract class Tracer {

    // 63: all level bits set
    private volatile int level = 63;
    private volatile boolean enabled = true;
    private LogFormatter formatter = LogFormatter.INSTANCE;

    public Tracer() {
        this(63, true, LogFormatter.INSTANCE);
    }

    public Tracer(int level, boolean enabled, LogFormatter formatter) {
        setLevel(level);
        setEnabled(enabled);
        setFormatter(formatter);
    }

    public void log(int aLevel, Thread aThread, long aTime, String aTag, String aMessage, Throwable e) {
        // The record's level is tested against this tracer's mask through BitUtils.hasFlag; the
        // thread, time and tag are passed through unchanged.
        if (isEnabled() && BitUtils.hasFlag(this.level, aLevel))
            logRecord(aLevel, aThread, aTime, aTag, aMessage, e);
    }

    protected abstract void logRecord(int level, Thread thread, long time, String tag, String message, Throwable exception);

    /**
     * Takes already-formatted text; this class calls it from nowhere, so it applies no level or
     * enabled check.
     */
    protected abstract void logMessage(String message);

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }
}
