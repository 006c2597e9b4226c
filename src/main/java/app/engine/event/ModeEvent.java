package app.engine.event;

import app.engine.Event;

/**
 * Sets the canvas mode; the status bar is drawn when the mode is not 0.
 */
public class ModeEvent extends Event {
    public final int mode;

    public ModeEvent(int mode) {
        this.mode = mode;
    }
}
