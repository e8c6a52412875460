/*
 * A callback through which toggles report an id and a numeric state, optionally with a display
 * label.
 */
package com.fc.clock.toggle.controller;

public interface StateListener {
    void onStateChanged(int id, int state);
    
    void onStateChangedWithInfo(int id, int state, String info);
}
