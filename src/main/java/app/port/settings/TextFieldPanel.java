/*
 * A scrolling screen that paints a TitleBar behind its content and sizes the content margins from
 * that bar. The margins are computed when the screen is built and again on each reset, so later
 * changes to the bar's measurements are picked up there. The bar's appearance also serves as the
 * screen's palette.
 */
package app.port.settings;

import app.ui.widget.AppConfig;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColorScheme;
import app.ui.widget.ScrollScreen;
import app.ui.widget.TitleBar;

import javax.microedition.lcdui.Graphics;

public class TextFieldPanel extends ScrollScreen {

    private TitleBar textBox;
    private BorderedCell container;

    public TextFieldPanel(String msg) {
        this.textBox = (TitleBar) AppConfig.emptyLayer.copy();
        this.textBox.setTitle(msg);
        this.textBox.setOpaque(true);
        this.textBox.setIconVisible(false);
        this.textBox.reset();
        // The first margin is the bar's minimum height plus barHeight plus margin; barHeight plus
        // margin is the y position where paintBackground draws the bar.
        this.container = new BorderedCell(this.textBox.getMinHeight() + AppConfig.barHeight + AppConfig.margin, this.textBox.getMaxHeight(), this.textBox.getMinWidth(), this.textBox.getMaxWidth());
        setContent(this.container);
    }

    public final void paintBackground(Graphics g, int x, int y, int w, int h, boolean focused) {
        // The bar is drawn at a fixed y of barHeight + margin, whatever y is passed in, and before
        // the superclass background.
        this.textBox.paint(g, x, AppConfig.barHeight + AppConfig.margin, w, h);
        super.paintBackground(g, x, y, w, h, focused);
    }

    public final ColorScheme getPalette() {
        return this.textBox.getAppearance();
    }

    public final void reset() {
        // Uses the same formula as the constructor so the margins follow the bar's current
        // measurements before the superclass reset runs.
        this.container.setMargins(this.textBox.getMinHeight() + AppConfig.barHeight + AppConfig.margin, this.textBox.getMaxHeight(), this.textBox.getMinWidth(), this.textBox.getMaxWidth());
        super.reset();
    }
}
