package com.fc.clock.utils;

/**
 * Text from the server for display: the "\n" written out in it becomes a line break.
 */
public class TextFormatter {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n");
    }
}
