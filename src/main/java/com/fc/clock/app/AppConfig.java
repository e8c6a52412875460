package com.fc.clock.app;

/**
 * App-wide state flags, and the paths (AppConfig.AppPaths is AppPaths).
 */
public class AppConfig {

    /** Whether the app is in the background. */
    public static boolean isBackground;

    /** Set when the new-user guide has been completed. */
    public static boolean guideCompleted;

    public static class AppPaths extends com.fc.clock.app.AppPaths {
    }
}
