package app.engine.event;

import app.engine.Event;

/**
 * Sets the repaint interval in milliseconds.
 */
public class SetInterval extends Event {
    public final int interval;

    public SetInterval(int interval) {
        this.interval = interval;
    }
}
