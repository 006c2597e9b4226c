package app.engine.event;

import app.net.message.CoordinateTransform;
import app.engine.Event;

/**
 * Hands the map transform to the location source.
 */
public class TransformEvent extends Event {
    public final CoordinateTransform transform;

    public TransformEvent(CoordinateTransform transform) {
        this.transform = transform;
    }
}
