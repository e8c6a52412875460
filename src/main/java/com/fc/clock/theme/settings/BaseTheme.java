/*
 * An empty abstract class that declares no state or behavior of its own.
 */
package com.fc.clock.theme.settings;

public abstract class BaseTheme {
}
