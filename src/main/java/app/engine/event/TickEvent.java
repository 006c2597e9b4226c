package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene (the map's game tick).
 */
public class TickEvent extends Event {

    public TickEvent() {
    }
}
