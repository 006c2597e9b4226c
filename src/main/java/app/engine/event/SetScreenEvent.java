package app.engine.event;

import app.gps.core.Scene;
import app.engine.Event;

/**
 * Makes the scene the current one: the old scene is stopped, the new one started and shown.
 */
public class SetScreenEvent extends Event {
    public final Scene scene;

    public SetScreenEvent(Scene scene) {
        this.scene = scene;
    }
}
