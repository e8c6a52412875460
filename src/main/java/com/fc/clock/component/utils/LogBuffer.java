package com.fc.clock.component.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Text that loggers append to until the file tracer writes it out.
 */
public class LogBuffer {

    private final StringBuilder text = new StringBuilder();

    public synchronized void append(String s) {
        text.append(s);
    }

    public synchronized int length() {
        return text.length();
    }

    /** Writes everything through the given char buffer and flushes the writer. */
    public synchronized void writeTo(Writer writer, char[] buffer) throws IOException {
        int pos = 0;
        int len = text.length();
        while (pos < len) {
            int n = Math.min(buffer.length, len - pos);
            text.getChars(pos, pos + n, buffer, 0);
            writer.write(buffer, 0, n);
            pos += n;
        }
        writer.flush();
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
