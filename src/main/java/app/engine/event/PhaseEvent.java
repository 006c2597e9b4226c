package app.engine.event;

import app.engine.Event;

/**
 * Sets the phase of the current scene.
 */
public class PhaseEvent extends Event {
    public final int phase;

    public PhaseEvent(int phase) {
        this.phase = phase;
    }
}
