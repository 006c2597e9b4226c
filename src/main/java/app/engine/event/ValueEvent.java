package app.engine.event;

import app.engine.Event;

/**
 * A value handed to the scene.
 */
public class ValueEvent extends Event {
    public final Object value;

    public ValueEvent(Object value) {
        this.value = value;
    }
}
