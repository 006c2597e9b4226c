/*
 * Single-line text item that shows "label: value" in a given font. It keeps the text and its
 * measured width up to date on every setter, and records where it was last painted and whether
 * that paint lay fully inside the vertical clip.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public final class LabeledField implements FormItem {

    private String label;
    private String value;
    /**
     * Cached display string and its pixel width; updateText rebuilds both whenever the label or
     * value changes.
     */
    private String text;
    private TextFont font;
    private int textWidth;
    private Vector2D anchor;
    /**
     * The size from setBounds and the position from the last paint. Both are null until those
     * calls happen, and a copy starts with them null again.
     */
    private Vector2D bounds;
    private boolean inClip = false;
    private boolean enabled = true;

    /**
     * Uses AppConfig.defaultFont, so AppConfig.configure must have run first.
     */
    public LabeledField(String label, String value) {
        this.font = AppConfig.defaultFont;
        this.label = label;
        this.value = value;
        updateText();
    }

    public LabeledField(String label, String value, TextFont font) {
        this.font = font;
        this.label = label;
        this.value = value;
        updateText();
    }

    private LabeledField(LabeledField source) {
        this.font = source.font;
        this.label = source.label;
        this.value = source.value;
        updateText();
    }

    public final void setLabel(String label) {
        this.label = label;
        updateText();
    }

    public final void setValue(String value) {
        this.value = value;
        updateText();
    }

    /**
     * With both parts set, "Speed" and "12" give "Speed: 12". A null value shows the label alone,
     * and a null label with a value shows the value alone. The font must already be assigned,
     * because the width is measured here.
     */
    private void updateText() {
        if( this.value != null && this.label != null ) {
            this.text = this.label + ": " + this.value;
        } else if( this.value == null ) {
            this.text = this.label;
        } else {
            this.text = this.value;
        }
        this.textWidth = this.font.font.stringWidth(this.text);
    }

    public final int getLength() {
        return this.textWidth;
    }

    /**
     * Stores the offered width and one font line height as this item's size; maxHeight is ignored.
     */
    public final void setBounds(int maxWidth, int maxHeight) {
        this.anchor = new Vector2D(maxWidth, 0 + this.font.lineHeight);
    }

    public final Vector2D getBounds() {
        return this.anchor;
    }

    public final void setFocused(boolean focused) {
        this.enabled = focused;
    }

    public final void paint(Graphics g, int x, int y, int width, int height, ColorScheme style) {
        boolean isSelected = this.enabled;
        g.setColor(style.background.resolveColor(null));
        this.bounds = new Vector2D(x, y);
        this.font.drawText(g, this.text, x, y);
        // True only when the whole span from y to y+height lies inside the clip rectangle
        // vertically; isFocusable reports this, so focusability follows the most recent paint.
        this.inClip = y >= g.getClipY() && y + height <= g.getClipY() + g.getClipHeight();
    }

    public final Vector2D getInnerBounds() {
        return this.bounds;
    }

    public final boolean isFocusable() {
        return this.inClip;
    }

    public final boolean contains(FormItem child) {
        return false;
    }

    public final FormItem first() {
        return this;
    }

    public final FormItem last() {
        return this;
    }

    /**
     * As a leaf, it has no neighbours inside itself; first and last return this, and next and
     * previous return null.
     */
    public final FormItem next(FormItem current) {
        return null;
    }

    public final FormItem previous(FormItem current) {
        return null;
    }

    /**
     * Returns true, so ColumnGroup counts this item toward its per-row quota.
     */
    public final boolean isContainer() {
        return true;
    }

    public final FormItem copy() {
        return new LabeledField(this);
    }

    public final MenuItem findAt(int x, int y) {
        return null;
    }

    public final ScrollPane hitTest(int x, int y) {
        return null;
    }

}
