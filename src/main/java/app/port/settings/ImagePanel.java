/*
 * A scrolling screen that paints a muted fill, an optional centred image and an optional
 * full-screen fade tile underneath its content. It supplies its own fixed colour scheme through
 * getPalette.
 */
package app.port.settings;

import app.ui.widget.AppConfig;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColorScheme;
import app.ui.widget.ColorRef;
import app.ui.widget.GraphicsUtils;
import app.ui.widget.ScrollScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImagePanel extends ScrollScreen {

    /**
     * This scheme is built once in the constructor, and getPalette hands out this same object, so
     * changes made by a caller show up on the panel.
     */
    private ColorScheme style2 = new ColorScheme();
    private Image background;
    private boolean overlay2;

    public ImagePanel() {
        style2.background = new ColorRef(0xFFDDDDDD, (byte) 0);
        style2.text = new ColorRef(0xFFFFFFFF, (byte) 0);
        style2.border = new ColorRef(0xFFDDDDDD, (byte) 0);
        style2.shadow = new ColorRef(0xFF000000, (byte) 0);
        this.overlay2 = false;
        setContent(new BorderedCell(AppConfig.barHeight + AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin));
    }

    public final void setBackground(String imagePath) {
        this.background = GraphicsUtils.tryLoadImage(imagePath);
    }

    public final void showOverlay(boolean y) {
        this.overlay2 = y;
    }

    public final void paintBackground(Graphics g, int x, int y, int w, int h, boolean focused) {
        g.setColor(AppConfig.colorMuted);
        g.fillRect(0, 0, w, h);
        if (this.background != null) {
            // Centring example: a 240-pixel-wide area and a 200-pixel image give px = 20; an image
            // larger than the area gets a negative offset and is cropped equally on both sides.
            int px = (w - GraphicsUtils.getImageWidth(background)) / 2;
            int py = (h - GraphicsUtils.getImageHeight(background)) / 2;
            GraphicsUtils.drawImage(g, background, px, py);
        }
        if (this.overlay2) {
            // The fade tile covers AppConfig.screenWidth by AppConfig.screenHeight rather than w
            // by h, and it is painted before the superclass background and content.
            GraphicsUtils.drawTiled(g, AppConfig.popupFader, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
        }
        super.paintBackground(g, x, y, w, h, focused);
    }

    /**
     * Returns the same object on every call.
     */
    public ColorScheme getPalette() {
        return style2;
    }
}
