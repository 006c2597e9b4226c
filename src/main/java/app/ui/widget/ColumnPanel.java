/*
 * Stacks its children vertically and keeps a height figure for parents. getLength reports the
 * largest single child length, raised to minHeight, and findFirstChild recomputes it after every
 * change to the children or to minHeight. setBounds and paint walk the children in order and
 * handle only those whose isContainer returns true. Each such child gets the height still left and
 * moves the next one down by its laid-out height. paint also records its origin, which
 * getInnerBounds returns.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

/**
 * A container which places its items vertically and occupies the maximum
 * available width of any child.
 */
public final class ColumnPanel extends Container {
    /**
     * Largest child getLength, at least minHeight; this is what getLength returns, not a sum over
     * the children.
     */
    private int contentHeight;

    /**
     * Width given to setBounds and total height of the laid-out container children.
     */
    private Vector2D contentBounds;
    /**
     * Origin of the last paint call, updated in place.
     */
    private Vector2D viewport;

    // 0: left, 1: centered, otherwise right aligned
    private int alignment;
    private int minHeight;

    public ColumnPanel() {
        this.contentBounds = new Vector2D();
        this.viewport = new Vector2D();
        this.alignment = 0;
        this.minHeight = 0;
        findFirstChild();
    }


    public ColumnPanel(Vector items) {
        this.contentBounds = new Vector2D();
        this.viewport = new Vector2D();
        this.alignment = 0;
        this.minHeight = 0;
        children = items;
        // The given Vector becomes the children list itself, so later changes to it show up here.
        // Every MenuItem in it starts unfocused.
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) instanceof MenuItem) ((MenuItem) items.elementAt(i)).onFocusChanged(
                    false);
        }
        findFirstChild();
    }

    /**
     * Copies the superclass state and the alignment; minHeight is not copied and starts at 0.
     */
    private ColumnPanel(ColumnPanel other) {
        super(other);
        this.contentBounds = new Vector2D();
        this.viewport = new Vector2D();
        this.alignment = 0;
        this.minHeight = 0;
        this.alignment = other.alignment;
        findFirstChild();
    }

    public final void setMinHeight(int height) {
        this.minHeight = height;
        findFirstChild();
    }

    /**
     * Example: children of length 30 and 50 with minHeight 40 give 50; with minHeight 80 they give
     * 80. An empty panel gives minHeight.
     */
    private void findFirstChild() {
        int tallest = 0;
        for (int i = 0; i < children.size(); i++) {
            FormItem item = (FormItem) children.elementAt(i);
            if (item.getLength() > tallest) tallest = item.getLength();
        }
        if (tallest < minHeight) {
            contentHeight = minHeight;
        } else {
            contentHeight = tallest;
        }
    }

    /**
     * Every added item starts unfocused, and a MenuItem also gets the unfocus callback, so a new
     * entry never shows as selected.
     */
    public final void addChild(FormItem item) {
        super.addChild(item);
        if (item instanceof MenuItem) ((MenuItem) item).onFocusChanged(false);
        item.setFocused(false);
        findFirstChild();
    }

    public final void insertChild(FormItem newItem, FormItem original) {
        super.insertChild(newItem, original);
        findFirstChild();
    }

    public final void setAlignment(int align) {
        alignment = align;
    }

    public final int getLength() {
        return contentHeight;
    }

    /**
     * Each container child gets the full width and the height not yet used: with height 200,
     * earlier children of 60 and 40 leave 100 for the third.
     */
    public final void setBounds(int width, int height) {
        int offset = 0;
        for (int i = 0; i < children.size(); i++) {
            FormItem currentItem = (FormItem) children.elementAt(i);
            if (!currentItem.isContainer()) continue;
            currentItem.setBounds(width, height - offset);
            offset += (int) currentItem.getBounds().y;
        }
        // The height is the sum of the children's laid-out heights.
        this.contentBounds = new Vector2D(width, offset);
    }

    public final Vector2D getBounds() {
        return contentBounds;
    }

    public final Vector2D getInnerBounds() {
        return viewport;
    }

    public final void paint(Graphics g, int x, int y, int width, int height, ColorScheme palette) {
        int currentY = y;
        this.viewport.set(x, y);
        for (int i = 0; i < children.size(); i++) {
            FormItem currentItem = (FormItem) children.elementAt(i);
            if (!currentItem.isContainer()) continue;
            int treatWidth = 0;
            int treatX = 0;
            // Centered example: width 100, child width 40, x 10 gives treatX 40 and treatWidth 70.
            // Right-aligned gives treatX 70 and treatWidth 40.
            if (alignment == 0) {
                treatWidth = width;
                treatX = x;
            } else if (alignment == 1) {
                treatX = (width - (int) currentItem.getBounds().x) / 2 + x;
                treatWidth = width - (treatX - x);
            } else {
                treatX = width - (int) currentItem.getBounds().x + x;
                treatWidth = (int) currentItem.getBounds().x;
            }
            // Each child is drawn at its own laid-out height, and currentY moves by that same
            // height, so children do not overlap.
            currentItem.paint(g, treatX, currentY, treatWidth, (int) currentItem.getBounds().y,
                    palette);
            currentY += (int) currentItem.getBounds().y;
        }
    }

    public final FormItem copy() {
        return new ColumnPanel(this);
    }
}
