package app.engine.event;

import app.engine.Event;

/**
 * A step of the current scene (handed to the scene).
 */
public class StepResult extends Event {
    public final int step;

    public StepResult(int step) {
        this.step = step;
    }
}
