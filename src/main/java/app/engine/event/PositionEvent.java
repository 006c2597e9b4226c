package app.engine.event;

import app.net.message.GpsPosition;
import app.engine.Event;

/**
 * Hands a position fix to the current scene.
 */
public class PositionEvent extends Event {
    public final GpsPosition position;

    public PositionEvent(GpsPosition position) {
        this.position = position;
    }
}
