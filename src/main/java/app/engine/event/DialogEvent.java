package app.engine.event;

import app.engine.Event;

/**
 * Shows a native (Display-level) dialog over the canvas.
 */
public class DialogEvent extends Event {
    public final Object dialog;

    public DialogEvent(Object dialog) {
        this.dialog = dialog;
    }
}
