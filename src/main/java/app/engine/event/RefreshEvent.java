package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene.
 */
public class RefreshEvent extends Event {

    public RefreshEvent() {
    }
}
