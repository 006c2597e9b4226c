package app.engine.event;

import app.engine.Event;

/**
 * Handed to the scene.
 */
public class HelpCommand extends Event {

    public HelpCommand() {
    }
}
