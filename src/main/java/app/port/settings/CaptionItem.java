/*
 * Draws a menu entry made of a fixed icon with a caption next to it, and takes its reported size
 * from the icon alone. paint stores the last drawn position, and getInnerBounds returns it. findAt
 * and hitTest always return null, so the entry never reports a hit.
 */
package app.port.settings;

import app.ui.widget.AppConfig;
import app.ui.widget.ColorScheme;
import app.ui.widget.MenuItem;
import app.ui.widget.ScrollPane;
import app.ui.widget.TextFont;
import app.ui.widget.FormItem;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CaptionItem extends MenuItem {

    private Image icon;
    /**
     * Holds the position passed to the most recent paint call; until the first paint it is a
     * default Vector2D.
     */
    private Vector2D bounds = new Vector2D();
    private Vector2D size;
    private String caption = "";

    public CaptionItem() {
        this.icon = AppConfig.menuMsgImage;
        // The size is measured once from the icon, so getLength and getBounds leave out the
        // caption's width.
        this.size = new Vector2D(this.icon.getWidth(), this.icon.getHeight());
    }

    private CaptionItem(CaptionItem other) {
        this.icon = other.icon;
        this.size = other.size;
    }

    public final String getText() {
        return "";
    }

    /**
     * The copy shares the icon and the size object, but its field initializers give it an empty
     * caption and fresh bounds.
     */
    public final FormItem copy() {
        return new CaptionItem(this);
    }

    public final Vector2D getInnerBounds() {
        return this.bounds;
    }

    public final MenuItem findAt(int rx, int ry) {
        return null;
    }

    public final ScrollPane hitTest(int x, int y) {
        return null;
    }

    public final int getLength() {
        return (int) this.size.x;
    }

    public final Vector2D getBounds() {
        return this.size;
    }

    public final void paint(Graphics g, int x, int y, int lineWidth, int lineHeight, ColorScheme style) {
        // A new Vector2D is stored on each paint rather than the old one being changed, so a
        // reference taken from getInnerBounds earlier keeps the older position.
        this.bounds = new Vector2D(x, y);
        // In MIDP an anchor of 0 is treated as top-left, so the icon's corner sits at (x, y).
        g.drawImage(this.icon, x, y, 0);
        g.setColor(0);
        TextFont font = AppConfig.highlightFont;
        String text = this.caption;
        int textX = x + AppConfig.menuMsgWidth;
        int textY = y + AppConfig.menuMsgHeight;
        g.setFont(font.font);
        // Anchor 33 is BOTTOM|HCENTER, and adding half the string width moves the left edge back
        // onto textX: for a 40-pixel caption with textX 30, the anchor x is 50 and the text spans
        // 30 to 70.
        g.drawString(text, textX + font.stringWidth(text) / 2, textY + font.lineHeight / 2, 33);
    }

    public final void setBounds(int x, int y) {
    }

    public final void setCaption(String text) {
        this.caption = text;
    }
}
