package app.engine.event;

import app.engine.Event;

/**
 * Ends the MIDlet.
 */
public class QuitEvent extends Event {

    public QuitEvent() {
    }
}
