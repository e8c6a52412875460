/*
 * True only when every bit of flag is set; zero always matches.
 */
package com.fc.clock.component.utils;

public class BitUtils {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
