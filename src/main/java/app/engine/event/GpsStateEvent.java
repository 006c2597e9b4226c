package app.engine.event;

import app.engine.Event;

/**
 * Shows the state of the GPS source in the status bar.
 */
public class GpsStateEvent extends Event {
    public final int state;

    public GpsStateEvent(int state) {
        this.state = state;
    }
}
