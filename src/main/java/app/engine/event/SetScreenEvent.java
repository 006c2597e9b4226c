package app.engine.event;

import app.gps.core.GpsEventListener;
import app.engine.Event;

/**
 * Makes the scene the current one: the old scene is stopped, the new one started and shown.
 */
public class SetScreenEvent extends Event {
    public final GpsEventListener scene;

    public SetScreenEvent(GpsEventListener scene) {
        this.scene = scene;
    }
}
