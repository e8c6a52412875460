// Stands in for the maker's common library com.ft.lib_common (served nowhere): its Application.
package com.ft.lib_common.base;

import android.app.Application;

import com.ft.lib_common.utils.DensityUtils;

/** Keeps the running instance for getInstance() and reads the screen metrics at start. */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DensityUtils.init(this);
    }
}
