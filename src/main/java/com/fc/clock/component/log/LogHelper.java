/*
 * Forwards verbose messages straight to LogManager with no debug-switch check, so they are logged
 * whenever LogManager's writer is ready.
 */
package com.fc.clock.component.log;

import java.util.ArrayList;
import java.util.HashMap;

public class LogHelper {
    public static String tag;
    private static HashMap<String, ArrayList<String>> tagMessages = new HashMap<String, ArrayList<String>>();
    private static HashMap<String, ArrayList<Long>> tagTimestamps = new HashMap<String, ArrayList<Long>>();

    public static void verbose(String tag, String message) {
        LogManager.verbose(tag, message);
    }
}
