package app.engine.event;

import app.engine.Event;

/**
 * Closes the native dialog and returns to the canvas.
 */
public class CloseDialogEvent extends Event {

    public CloseDialogEvent() {
    }
}
