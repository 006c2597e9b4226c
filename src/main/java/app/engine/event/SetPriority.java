package app.engine.event;

import app.engine.Event;

/**
 * Turns periodic repaint on (priority above 0) or off.
 */
public class SetPriority extends Event {
    public final int priority;

    public SetPriority(int priority) {
        this.priority = priority;
    }
}
