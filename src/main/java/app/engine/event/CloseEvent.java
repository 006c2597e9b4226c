package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene.
 */
public class CloseEvent extends Event {

    public CloseEvent() {
    }
}
