package app.engine.event;

import app.engine.Event;

/**
 * The layout changed: the canvas is refreshed.
 */
public class LayoutChangedEvent extends Event {

    public LayoutChangedEvent() {
    }
}
