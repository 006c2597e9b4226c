package app.engine.event;

import app.engine.Event;

/**
 * Starts the location source chosen in the settings; a preferred toggle also runs while a
 * session is busy.
 */
public class StartGpsEvent extends Event {
    public final boolean preferred;

    public StartGpsEvent() {
        this(false);
    }

    public StartGpsEvent(boolean preferred) {
        this.preferred = preferred;
    }
}
