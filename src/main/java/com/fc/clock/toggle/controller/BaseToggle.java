/*
 * Base for toggles that report to a single StateListener. Subclasses implement toggle and getState
 * and call the notify methods, which do nothing while no listener is set.
 */
package com.fc.clock.toggle.controller;

public abstract class BaseToggle {
    
    protected StateListener listener;
    
    public void setListener(StateListener listener) {
        this.listener = listener;
    }
    
    public void notifyStateChanged(int id, int state) {
        if (listener != null)
            listener.onStateChanged(id, state);
    }
    
    public void notifyStateChangedWithInfo(int id, int state, String info) {
        if (listener != null)
            listener.onStateChangedWithInfo(id, state, info);
    }
    
    public abstract void toggle();
    
    public abstract int getState();
    
}
