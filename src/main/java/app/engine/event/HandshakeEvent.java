package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene.
 */
public class HandshakeEvent extends Event {

    public HandshakeEvent() {
    }
}
