/*
 * Draws a pulse at a world position: a black disc with an orange pie sector on top that grows
 * clockwise from the top, starting at construction time minus pulseOffset. The sector advances
 * once per period and stops at 990 thousandths of a full turn.
 */
package app.overlay;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public final class PulseCircle implements Widget {
    private PositionGame source = null;
    private long radius;
    private Vector2D point = null;
    private boolean active = false;
    private long period, startTime;

    public PulseCircle(PositionGame node, int size, long pulseSpeed, long pulseOffset) {
        source = node;
        radius = size;
        period = pulseSpeed;

        startTime = System.currentTimeMillis() - pulseOffset;
        active = true;
    }

    public void prepare() {
    }

    public void draw(Graphics g, Vector2D center, Vector2D offset, long animPos, int scrollSpeed) {
        long diff = System.currentTimeMillis() - startTime;
        // Sweep is in thousandths of a full turn, and period must be nonzero because it is the
        // divisor. For example, with a period of 2000 and 500 ms elapsed, sweep is 250, which
        // gives a 90° arc.
        int sweep = (int) (diff * 1000 / period);

        if (sweep > 990) sweep = 990;

        point = source.copyWith(center, offset, animPos, scrollSpeed);

        long drawPeriod;

        // Despite its name, this is the sector's diameter, scaled by animPos/1000. For example,
        // with a radius of 20 and animPos of 1000 the sector is 20 px wide, and the outer disc
        // below is 30 px wide, leaving a 5 px border.
        drawPeriod = animPos * radius / 1000;

        long drawRadius = animPos * (radius + 10) / 1000;

        g.setColor(0x000000);
        g.fillArc((int) (point.x - drawRadius / 2), (int) (point.y - drawRadius / 2), (int) drawRadius, (int) drawRadius,
                0, 360);

        g.setColor(0xFF6600);
        g.fillArc((int) (point.x - drawPeriod / 2), (int) (point.y - drawPeriod / 2), (int) drawPeriod, (int) drawPeriod,
                90, -sweep * 360 / 1000);
    }

    public Widget withBounds(Vector2D screenPos) {
        return null;
    }

    public long measureWidth(PositionGame style) {
        return 0;
    }

    /**
     * The focus flag is the only thing isEnabled reports.
     */
    public void setFocused(boolean selected) {
        active = selected;
    }

    public PositionGame getWorldPosition() {
        return source;
    }

    public int getIndex() {
        return 0;
    }

    public boolean isPressed() {
        return false;
    }

    public boolean isHighlighted() {
        return false;
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isEnabled() {
        return active;
    }

    public void reset() {
    }

    public void setState(int state) {
    }
}
