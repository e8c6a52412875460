package com.fc.clock.component.log;

/**
 * Limits of the log files: how many files a day keeps (maxSize) and how old a day's folder may
 * get before it is deleted (maxTime, ms).
 */
public class LogConfig {

    private static final LogConfig INSTANCE = new LogConfig();

    private int maxSize = 10;
    private long maxTime = 7L * 24 * 60 * 60 * 1000;

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getMaxTime() {
        return maxTime;
    }
}
