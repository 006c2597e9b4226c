package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene.
 */
public class ResetCommand extends Event {

    public ResetCommand() {
    }
}
