package app.engine.event;

import app.net.message.GpsPosition;
import app.engine.Event;

/**
 * Hands a position fix to the current scene.
 */
public class PositionMessage extends Event {
    public final GpsPosition position;

    public PositionMessage(GpsPosition position) {
        this.position = position;
    }
}
