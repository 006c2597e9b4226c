package app.ui.widget;

/**
 * A colour: either a direct RGB value, or a reference to a slot of the ColorScheme it is painted
 * with (1 background, 2 border, 3 shadow, 4 text, 5 highlight).
 */
public final class ColorRef {
    private int value;
    private int slot;

    public ColorRef(int argb, byte kind) {
        this.value = argb;
    }

    public ColorRef(int paletteIndex) {
        this.slot = paletteIndex;
    }

    /**
     * A palette reference resolved against null, or a direct colour, gives its own value.
     */
    public int resolveColor(ColorScheme scheme) {
        if (scheme == null) return this.value;
        switch (this.slot) {
            case 1: return scheme.background.resolveColor(null);
            case 2: return scheme.border.resolveColor(null);
            case 3: return scheme.shadow.resolveColor(null);
            case 4: return scheme.text.resolveColor(null);
            case 5: return scheme.highlight.resolveColor(null);
            default: return this.value;
        }
    }
}
