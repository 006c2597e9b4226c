/*
 * Declares the contract for a drawable, focusable element: reset and prepare it, draw it into
 * given bounds with an elapsed time and mode, and report its width, state and PositionGame
 * position.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;

public interface Widget {
    void reset();

    boolean isSelectable();

    void prepare();

    void draw(Graphics g, Vector2D bounds, Vector2D cellOffset, long elapsedMs, int playmode);

    Widget withBounds(Vector2D bounds);

    long measureWidth(PositionGame renderer);

    void setFocused(boolean focused);

    boolean isEnabled();

    boolean isHighlighted();

    boolean isPressed();

    int getIndex();

    PositionGame getWorldPosition();

    void setState(int state);
}
