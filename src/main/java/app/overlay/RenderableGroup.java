/*
 * Holds OverlayItems in insertion order and draws them in three passes: it computes each enabled
 * item's screen point, draws a pointer wherever an item's label point differs from its screen
 * point, then paints each item at its label point. Hit tests run from last to first, and
 * isSelectable works as a pass that removes finished members.
 */
package app.overlay;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RenderableGroup implements Widget {
    private final Vector members = new Vector();
    private boolean visibleFlag = true;
    private boolean activeFlag = true;

    public void prepare() {

    }

    public void add(OverlayItem overlay) {
        members.addElement(overlay);
    }

    public void reset() {
        int i = 0;
        while (i < members.size()) {
            OverlayItem overlay = (OverlayItem) members.elementAt(i);
            overlay.reset();
            i++;
        }
    }

    public boolean isSelectable() {
        int i = 0;
        while (i < members.size()) {
            OverlayItem item = (OverlayItem) members.elementAt(i);

            if (item.isSelectable()) {
                members.removeElementAt(i);
                // Steps back after a removal so the element shifted into slot i is checked. For
                // example, removing B from [A, B, C] leaves C at index 1, which is visited next.
                i--;
            }

            i++;
        }
        // Always returns false, so the group itself is never removed.
        return false;
    }

    public void draw(Graphics g, Vector2D center, Vector2D offset, long animPos, int scrollSpeed) {
        // Both arrays use member indices, and entries stay null for disabled items.
        Vector2D[] screenPositions = new Vector2D[members.size()];
        Vector2D[] labelPositions = new Vector2D[members.size()];

        int i = 0;
        while (i < members.size()) {
            OverlayItem item = (OverlayItem) members.elementAt(i);

            if (item.isEnabled()) {
                Vector2D screenPos = item.computePosition(center, offset, animPos, scrollSpeed);

                screenPositions[i] = screenPos;
                // Label points start as copies of the computed points, so the pointer is drawn
                // only where something moves them apart.
                labelPositions[i] = new Vector2D(screenPos);
            }

            i++;
        }

        i = 0;
        while (i < members.size()) {
            OverlayItem item = (OverlayItem) members.elementAt(i);

            if (item.isEnabled()) {
                boolean visible = true;
                Vector2D screenPos = screenPositions[i];
                Vector2D labelPos = labelPositions[i];

                if (screenPos.x != labelPos.x || screenPos.y != labelPos.y) visible = false;

                if (visible == false) {
                    g.setColor(0xFFFFFF);
                    g.fillTriangle((int) screenPositions[i].x, (int) screenPositions[i].y, (int) labelPositions[i].x - AppConfig.margin, (int) labelPositions[i].y, (int) labelPositions[i].x + AppConfig.margin, (int) labelPositions[i].y);
                    g.setColor(0x000000);
                    g.drawLine((int) screenPositions[i].x, (int) screenPositions[i].y, (int) labelPositions[i].x - AppConfig.margin, (int) labelPositions[i].y);
                    g.drawLine((int) screenPositions[i].x, (int) screenPositions[i].y, (int) labelPositions[i].x + AppConfig.margin, (int) labelPositions[i].y);
                }
            }
            i++;
        }

        i = 0;
        while (i < members.size()) {
            OverlayItem item = (OverlayItem) members.elementAt(i);
            if (item.isEnabled())
                item.paintAt(g, labelPositions[i], animPos, scrollSpeed);
            i++;
        }
    }

    public Widget withBounds(Vector2D screenPos) {
        // Searches from the last member to the first, so later members, which are painted over
        // earlier ones, are hit first.
        int i = members.size() - 1;

        while (i >= 0) {
            Widget nav;

            nav = (OverlayItem) members.elementAt(i);

            if (nav.isEnabled()) {
                nav = nav.withBounds(screenPos);

                if (nav != null) return nav;
            }

            i--;
        }

        return null;
    }

    public long measureWidth(PositionGame style) {
        long maxWidth = 0;

        int i = 0;
        while (i < members.size()) {
            Widget nav;

            nav = (Widget) members.elementAt(i);

            // Only highlighted, enabled members count, and the result is 0 when none qualify.
            if (nav.isHighlighted() && nav.isEnabled()) {
                long itemWidth = nav.measureWidth(style);
                if (itemWidth > maxWidth) maxWidth = itemWidth;
            }

            i++;
        }

        return maxWidth;
    }

    public void setFocused(boolean selected) {
        this.visibleFlag = selected;
    }

    public boolean isEnabled() {
        return this.visibleFlag;
    }

    public boolean isHighlighted() {
        // activeFlag is never changed, so the group always reports itself as highlighted.
        return this.activeFlag;
    }

    public PositionGame getWorldPosition() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    public boolean isPressed() {
        return false;
    }

    public void clear() {
        members.removeAllElements();
    }

    public void setState(int state) {
    }
}
