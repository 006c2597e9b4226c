/*
 * Wraps a single FormItem in fixed margins and draws a frame around it that depends on its state.
 * The child must be set, through a constructor or addChild, before layout, painting, focus or
 * navigation, since those calls go straight to it. setBounds shrinks the offered size by the
 * margins for the child and grows the child's result back by them. paint then draws the frame for
 * the current borderState, draws the child inside the margins and stores the origin it was painted
 * at. setState and setFocused share two fields: state holds the configured look and borderState
 * the look actually drawn.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public final class BorderedCell implements ParentNode {
    /**
     * Margins in pixels between the cell edge and the child; setBounds and paint subtract them
     * from the cell and add them back to the child's size.
     */
    private int top;
    private int bottom;
    private int left;
    private int right;
    /**
     * Left margin plus child length plus right margin, computed in addChild and returned by
     * getLength.
     */
    private int totalWidth = 0;
    private Vector2D bounds = new Vector2D();
    /**
     * Origin passed to the most recent paint call; getInnerBounds returns it, and it stays a
     * default Vector2D until the first paint.
     */
    private Vector2D paintedOrigin;
    private FormItem child;
    /**
     * Configured look set by setState and carried over by copy; setFocused falls back to it when
     * focus is removed.
     */
    private int state;
    // 1: rounded outline, 2: selected, 3: filled blue, 4: outlined blue
    private int borderState;
    /**
     * -1 means no background fill; any other value is painted behind the child and margins.
     */
    private int backgroundColor;
    /**
     * 1 centers the child vertically inside the margins in paint; 0 places it at the top margin.
     */
    private int centered;

    public BorderedCell(int border) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = border;
        this.bottom = border;
        this.left = border;
        this.right = border;
    }


    public BorderedCell(int border, FormItem childItem) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = border;
        this.bottom = border;
        this.left = border;
        this.right = border;
        this.addChild(childItem);
    }


    public BorderedCell(int top, int bottom, int left, int right) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public BorderedCell(int top, int bottom, int left, int right, FormItem childItem) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.addChild(childItem);
    }

    /**
     * Copies margins, state, background and centering, and deep-copies the child through its own
     * copy so the two cells never share a child; borderState starts at 0, paintedOrigin is new,
     * and addChild recomputes totalWidth.
     */
    private BorderedCell(BorderedCell other) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = other.top;
        this.bottom = other.bottom;
        this.left = other.left;
        this.right = other.right;
        this.state = other.state;
        this.backgroundColor = other.backgroundColor;
        this.centered = other.centered;
        if (other.child != null) {
            this.addChild(other.child.copy());
        }
    }


    /**
     * Uniform margin plus a background color; passing -1 leaves the fill off.
     */
    public BorderedCell(int border, int bg) {
        this.paintedOrigin = new Vector2D();
        this.child = null;
        this.state = 0;
        this.borderState = 0;
        this.backgroundColor = -1;
        this.centered = 0;
        this.top = border;
        this.bottom = border;
        this.left = border;
        this.right = border;
        this.backgroundColor = bg;
    }


    public final void setBackgroundColor(int bg) {
        this.backgroundColor = bg;
    }

    /**
     * Sets both the configured and the drawn look, so the new look shows on the next paint without
     * a focus change.
     */
    public final void setState(int isDefault) {
        this.state = isDefault;
        this.borderState = isDefault;
    }

    /**
     * After any call, paint centers the child vertically.
     */
    public final void setCentered(int centered) {
        this.centered = 1;
    }

    /**
     * Replaces any earlier child; item must be non-null because its length is read at once.
     * Example: margins of 4 and a child length of 30 give a totalWidth of 38.
     */
    public final void addChild(FormItem item) {
        this.child = item;
        this.totalWidth = this.left + this.child.getLength() + this.right;
    }

    public final void insertChild(FormItem replacement, FormItem item) {
    }

    /**
     * Example: px 100, py 60 and all margins 5 offer the child 90 by 50; if the child reports 80
     * by 20, the cell's bounds become 90 by 30, so bounds follow the child's size, not the offered
     * size.
     */
    public final void setBounds(int px, int py) {
        this.child.setBounds(px - this.left - this.right, py -
                this.top - this.bottom);
        Vector2D r = new Vector2D(px,
                this.child.getBounds().y + this.top + this.bottom);
        this.bounds = new Vector2D(this.child.getBounds().x + this.left + this.right,
                this.child.getBounds().y + this.top + this.bottom);
    }

    /**
     * True for the cell itself, its direct child, or anything the child reports as contained.
     */
    public final boolean contains(FormItem item) {
        if (item == this || item == this.child) return true;
        return this.child.contains(item);
    }

    public final Vector2D getInnerBounds() {
        return this.paintedOrigin;
    }

    public final int getLength() {
        return this.totalWidth;
    }

    /**
     * Navigation is fully delegated, so the cell adds no stop of its own between the child's
     * items.
     */
    public final FormItem first() {
        return this.child.first();
    }

    public final FormItem last() {
        return this.child.last();
    }

    public final FormItem next(FormItem current) {
        return this.child.next(current);
    }

    public final FormItem previous(FormItem current) {
        return this.child.previous(current);
    }

    public final Vector2D getBounds() {
        return this.bounds;
    }

    public final boolean isContainer() {
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void paint(Graphics g, int x, int y, int w, int h, ColorScheme palette) {
        // The frame comes first so that the background, child and outline drawn after it sit on
        // top; modes 2 and 3 also mark the child focused, while mode 4 and the default mark it
        // unfocused.
        if (this.borderState == 2) {
            g.setColor(0xff6600);
            g.fillRect(x, y, w, h);
            GraphicsUtils.drawRepeatedX(g, AppConfig.listSelectOrange, x + 1, y + 1, x + w - 1,
                    y + h - 1, 0);
            this.child.setFocused(true);
        } else if (this.borderState == 3) {
            g.setColor(0x447da3);
            g.fillRect(x, y, w - 1, h);
            GraphicsUtils.drawRepeatedX(g, AppConfig.listBlue, x + 1, y + 1, x + w - 2,
                    y + h - 1, 0);
            this.child.setFocused(true);
        } else if (this.borderState == 4) {
            GraphicsUtils.drawRepeatedX(g, AppConfig.listBlueTrans, x + 1, y + 1, x + w - 1,
                    y + h - 1, 0);
            g.setColor(0x447da3);
            g.drawRect(x, y, w - 1, h - 1);
            this.child.setFocused(false);
        } else {
            this.child.setFocused(false);
        }
        Vector2D cb = this.child.getBounds();
        // The fill covers the child's laid-out size plus margins, not the whole w by h rectangle
        // passed in.
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(x, y, (int) cb.x + this.left + this.right,
                    (int) cb.y + this.top + this.bottom);
        }
        // Example: h 50, top and bottom 5 and child height 20 give an offset of (50 - 10 - 20) / 2
        // = 10, so the child is drawn at y + 15.
        if (this.centered == 1) {
            this.child.paint(g, x + this.left,
                    y + this.top + (h - this.bottom - this.top - (int) cb.y) / 2,
                    w - this.left - this.right, h - this.top - this.bottom, palette);
        } else {
            this.child.paint(g, x + this.left, y + this.top,
                    w - this.left - this.right, h - this.top - this.bottom, palette);
        }
        // The rounded outline is drawn last, two pixels thick, in the palette's text color, so it
        // stays above the child.
        if (this.borderState == 1) {
            g.setColor(palette.text.resolveColor(null));
            g.drawRoundRect(x, y, w - 1, h - 1, AppConfig.doubleMargin, AppConfig.doubleMargin);
            g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, AppConfig.doubleMargin,
                    AppConfig.doubleMargin);
        }
        // Recorded after drawing so that getInnerBounds reports where this cell was last painted.
        this.paintedOrigin = new Vector2D(x, y);
    }

    /**
     * Gaining focus always shows mode 2; losing it brings modes 3 and 4 back from state, and every
     * other state, including 1, gives no frame. The child gets the same focus flag.
     */
    public final void setFocused(boolean active) {
        if (active) {
            this.borderState = 2;
        } else if (this.state == 3) {
            this.borderState = 3;
        } else if (this.state == 4) {
            this.borderState = 4;
        } else {
            this.borderState = 0;
        }
        this.child.setFocused(active);
    }

    public final FormItem copy() {
        return new BorderedCell(this);
    }

    public final MenuItem findAt(int px, int py) {
        return this.child.findAt(px, py);
    }

    public final ScrollPane hitTest(int px, int py) {
        return this.child.hitTest(px, py);
    }

    /**
     * Only the margin fields change; getLength keeps the width computed at the last addChild, and
     * bounds update on the next setBounds.
     */
    public final void setMargins(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }
}
