package app.engine.event;

import app.engine.Event;

/**
 * Pops the top panel off the canvas.
 */
public class PopScreen extends Event {

    public PopScreen() {
    }
}
