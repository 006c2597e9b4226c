/*
 * Carries the new canvas width and height, set once in the constructor and never changed.
 */
package app.engine.event;

import app.engine.Event;

/**
 * The canvas size changed.
 */
public class ResizeEvent extends Event {
    public final int width;
    public final int height;

    public ResizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
