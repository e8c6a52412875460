/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.fc.clock.database;

import android.support.v4.content.FileProvider;

public class ClockFileProvider extends FileProvider {
}
