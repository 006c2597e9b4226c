package app.engine.event;

import app.engine.Event;

/**
 * The MIDlet was paused.
 */
public class PauseEvent extends Event {

    public PauseEvent() {
    }
}
