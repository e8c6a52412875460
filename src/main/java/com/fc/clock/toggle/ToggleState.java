/*
 * A mutable holder for a toggle id, its numeric state and an optional display label.
 */
package com.fc.clock.toggle;

public class ToggleState {

        public int id;
        public int state;
        
        public String label;
        
        public ToggleState(int id, int state) {
            this.id = id;
            this.state = state;
        }
        
}
