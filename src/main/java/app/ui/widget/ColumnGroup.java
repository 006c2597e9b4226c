/*
 * Arranges a list of form items into rows inside a ColumnPanel, splitting the items that report
 * isContainer() as evenly as possible over rows of at most four. Once built, it passes every
 * navigation, layout, paint and hit-test call straight to that panel.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

/**
 * The only state is the ColumnPanel; this class adds no layout of its own beyond choosing the
 * rows.
 */
public final class ColumnGroup implements ParentNode, FormItem {

    private ColumnPanel children;

    /**
     * Counts the items whose isContainer() is true, then computes the number of rows and the
     * per-row quota. For 5 such items: numRows=(4)/4+1=2 and idealPerRow=5/2=2, and the remainder
     * 1 raises it to 3, giving rows of 3 and 2. Items that are not containers go into the current
     * row without counting toward its quota. With 0 counted items, (-1)/4 truncates to 0, so there
     * is one empty row.
     */
    public ColumnGroup(Vector children) {
        this.children = new ColumnPanel();
        int totalTexts = 0;

        for( int i = 0; i < children.size(); i++ ) {
            FormItem layoutItem = (FormItem)children.elementAt(i);
            if( layoutItem.isContainer() ) {
                totalTexts++;
            }
        }

        int numRows = (totalTexts - 1) / 4 + 1;
        int idealPerRow = totalTexts / numRows;
        if( totalTexts % numRows > 0 ) {
            idealPerRow++;
        }

        int index = 0;
        for( int i = 0; i < numRows; i++ ) {
            Box rowBox = new Box();
            int addedCount = 0;
            for( ; addedCount < idealPerRow && index < children.size(); index++ ) {
                FormItem elem = (FormItem)children.elementAt(index);
                rowBox.addChild(elem);
                if( elem.isContainer() ) {
                    addedCount++;
                }
            }
            this.children.addChild(rowBox);
        }
    }

    /**
     * Copies through ColumnPanel.copy, so the copy gets its own panel, not a reference to the
     * original one.
     */
    private ColumnGroup(ColumnGroup original) {
        children = (ColumnPanel)original.children.copy();
    }

    public final ScrollPane hitTest(int x, int y) {
        return children.hitTest(x, y);
    }

    public final void insertChild(FormItem newChild, FormItem anchor) {
    }

    public final FormItem first() {
        return children.first();
    }

    public final FormItem last() {
        return children.last();
    }

    public final void setBounds(int width, int height) {
        children.setBounds(width, height);
    }

    public final Vector2D getInnerBounds() {
        return children.getInnerBounds();
    }

    public final void setFocused(boolean focused) {
        children.setFocused(focused);
    }

    public final boolean isFocusable() {
        return children.isFocusable();
    }

    public final FormItem copy() {
        return new ColumnGroup(this);
    }

    public final int getLength() {
        return children.getLength();
    }

    /**
     * Appends directly to the panel as a new row-level child, bypassing the row boxes built in the
     * constructor.
     */
    public final void addChild(FormItem child) {
        children.addChild(child);
    }

    public final FormItem previous(FormItem current) {
        return children.previous(current);
    }

    public final boolean isContainer() {
        return children.isContainer();
    }

    public final Vector2D getBounds() {
        return children.getBounds();
    }

    public final FormItem next(FormItem current) {
        return children.next(current);
    }

    public final void paint(Graphics g, int x, int y, int width, int height, ColorScheme style) {
        children.paint(g, x, y, width, height, style);
    }

    public final MenuItem findAt(int x, int y) {
        return children.findAt(x, y);
    }

    public final boolean contains(FormItem child) {
        return children.contains(child);
    }
}
