package com.fc.clock.bean;

/**
 * Public mutable fields, each starting at the Java default of 0 or false.
 */
public class AlarmFlags {
    public int priority;
    public int sortOrder;
    public boolean selected;
    public boolean expanded;
    public boolean visible;
    public boolean checked;
}
