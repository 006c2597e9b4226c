/*
 * Header painter that fills its area with the palette's shadow colour and draws a one-pixel orange
 * outline around it. When backdrop is set, it first tiles the popup fader image over the whole
 * screen.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * All four inset getters return 0, so paint fills exactly x, y, width and height.
 */
public class HighlightFrame implements Header {

    private ColorScheme palette;
    private boolean backdrop;

    public HighlightFrame() {
        palette = new ColorScheme();

        // Defaults used by the no-argument and boolean constructors: the shadow entry is white,
        // which is the colour paint fills with.
        palette.shadow = new ColorRef(0xFFFFFF, (byte)0);
        palette.border = new ColorRef(0x447DA3, (byte)0);
        palette.background = new ColorRef(0x447DA3, (byte)0);
        palette.text = new ColorRef(0xFFFFFF, (byte)0);

        backdrop = false;
    }

    public HighlightFrame(ColorScheme colorScheme) {
        palette = colorScheme;
        backdrop = false;
    }

    public HighlightFrame(boolean opaque) {
        palette = new ColorScheme();

        palette.shadow = new ColorRef(0xFFFFFF, (byte)0);
        palette.border = new ColorRef(0x447DA3, (byte)0);
        palette.background = new ColorRef(0x447DA3, (byte)0);
        palette.text = new ColorRef(0xFFFFFF, (byte)0);

        backdrop = opaque;
    }

    /**
     * Shares the source's ColorScheme object rather than cloning it, so changes made through
     * getAppearance show in both frames.
     */
    public HighlightFrame(HighlightFrame source) {
        palette = source.palette;
        backdrop = source.backdrop;
    }

    public int getMinWidth() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getMinHeight() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    /**
     * The backdrop is tiled from the screen origin, whatever x and y are, and before the frame, so
     * the frame stays on top.
     */
    public final void paint(Graphics g, int x, int y, int width, int height) {
        if( backdrop ) {
            GraphicsUtils.drawTiled(g, AppConfig.popupFader, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        }

        g.setColor(palette.shadow.resolveColor(null));
        g.fillRect(getMinWidth() + x, getMinHeight() + y, width - getMinWidth() - getMaxWidth(), height - getMinHeight() - getMaxHeight());
        g.setColor(0xFF6600);
        // drawRect covers width+1 pixels, so with x=10 and width=50 the fill spans 10..59 and the
        // outline lies at 9 and 60, one pixel outside the fill on each side.
        g.drawRect(getMinWidth() + x - 1, getMinHeight() + y - 1, width - getMinWidth() - getMaxWidth() + 1, height - getMinHeight() - getMaxHeight() + 1);
    }

    public final void setIconVisible(boolean bVisible) {
    }

    public final void setTitle(String sTitle) {
    }

    public final boolean isLaidOut() {
        return false;
    }

    public Header copy() {
        return new HighlightFrame(this);
    }

    public final void setOpaque(boolean bOpaque) {
        backdrop = bOpaque;
    }

    public final ColorScheme getAppearance() {
        return palette;
    }

}
