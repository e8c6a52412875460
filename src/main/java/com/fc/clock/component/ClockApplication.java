package com.fc.clock.component;

import android.content.Context;

/**
 * The name some views use for the running application; it answers the Context AppContext holds.
 */
public class ClockApplication {

    public static Context getInstance() {
        return AppContext.getContext();
    }
}
