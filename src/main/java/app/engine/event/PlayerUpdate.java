/*
 * Carries relative changes for the simulated GPS position: x and y offsets and a heading change,
 * stored unchanged by the constructor.
 */
package app.engine.event;

import app.engine.Event;

/**
 * Moves the simulated GPS position.
 */
public class PlayerUpdate extends Event {
    public final int deltaX;
    public final int deltaY;
    public final int deltaHeading;

    public PlayerUpdate(int deltaX, int deltaY, int deltaHeading) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaHeading = deltaHeading;
    }
}
