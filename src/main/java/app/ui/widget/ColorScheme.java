/*
 * Groups the five ColorRef slots that paint code reads from a palette, such as text for
 * BorderedCell's outline; the fields are public and can be replaced after construction.
 */
package app.ui.widget;

public final class ColorScheme {
    public ColorRef background;
    public ColorRef border;
    public ColorRef shadow;
    public ColorRef text;
    public ColorRef highlight;

    /**
     * Default palette with fixed ARGB values; in both constructors every ColorRef gets 0 as its
     * second argument.
     */
    public ColorScheme() {
        this.background = new ColorRef(0xFFFFFFFF, (byte) 0);
        this.border = new ColorRef(0xFFDDDDDD, (byte) 0);
        this.shadow = new ColorRef(0xFF000000, (byte) 0);
        this.text = new ColorRef(0xFFFFFFFF, (byte) 0);
        this.highlight = new ColorRef(0xFFFF6600, (byte) 0);
    }


    public ColorScheme(int background, int border, int shadow, int text, int highlight) {
        this.background = new ColorRef(background, (byte) 0);
        this.border = new ColorRef(border, (byte) 0);
        this.shadow = new ColorRef(shadow, (byte) 0);
        this.text = new ColorRef(text, (byte) 0);
        this.highlight = new ColorRef(highlight, (byte) 0);
    }
}
