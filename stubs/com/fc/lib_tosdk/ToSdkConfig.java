// Stand-in for the ToSdk settings of com.fc.lib_tosdk (not served by any registry).
package com.fc.lib_tosdk;

public class ToSdkConfig {

    /** The TMSDK login key: a placeholder, as the other SDK keys are. */
    public static String loginKey = "YOUR_TOSDK_LOGIN_KEY";
}
