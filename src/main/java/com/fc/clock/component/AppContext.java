package com.fc.clock.component;

import android.content.Context;

/**
 * Holds the application Context for code that has no Context of its own. AppApplication calls
 * init(this) first thing in onCreate; get(), getContext() and getInstance() all return it.
 */
public class AppContext {

    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
