package app.engine.event;

import app.engine.Event;

/**
 * An action, handed to the scene.
 */
public class ActionCommand extends Event {
    public final Object action;

    public ActionCommand(Object action) {
        this.action = action;
    }
}
