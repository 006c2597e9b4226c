package app.engine.event;

import app.engine.Event;

/**
 * Posts the inner event after the delay in milliseconds.
 */
public class DelayedEvent extends Event {
    public final int delay;
    public final Event event;

    public DelayedEvent(int delay, Event event) {
        this.delay = delay;
        this.event = event;
    }
}
