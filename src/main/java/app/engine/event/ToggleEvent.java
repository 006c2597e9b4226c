package app.engine.event;

import app.engine.Event;

/**
 * Starts the location source chosen in the settings; a preferred toggle also runs while a
 * session is busy.
 */
public class ToggleEvent extends Event {
    public final boolean preferred;

    public ToggleEvent() {
        this(false);
    }

    public ToggleEvent(boolean preferred) {
        this.preferred = preferred;
    }
}
