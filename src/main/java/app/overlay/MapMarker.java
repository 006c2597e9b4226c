/*
 * Draws one player marker on the map and answers hit tests and highlight queries for it. The
 * constructor takes the player's handle from ResourceManager and registers with it, and
 * applyOption copies the option's payload, mode and flags before layoutLabel prerenders the name
 * label into labelImage. computePosition must run before paintAt in each frame, because paintAt
 * hands the center and offset it stores to the TargetMarker that draws the line and label. paintAt
 * also records the screen point that withBounds tests, so a marker that has never been painted
 * never reports a hit.
 */
package app.overlay;

import app.chat.ui.ResourceManager;
import app.game.view.RingOverlay;
import app.game.view.SpriteListener;
import app.game.view.TargetMarker;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.net.packet.data.Option;
import app.ui.BaseItem;
import app.ui.Renderer;
import app.ui.widget.AppConfig;
import app.ui.widget.ColorScheme;
import app.ui.widget.GraphicsUtils;
import app.ui.widget.MenuItem;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMarker implements Renderer, OverlayItem {
    /**
     * Supplies labelFont, which layoutLabel uses to measure the label width.
     */
    private RingOverlay background;

    /**
     * hitPoint stays null until the first paintAt. drawPoint is the icon's top-left corner, and
     * currentPoint is the center stored by computePosition.
     */
    private Vector2D hitPoint = null, drawPoint = new Vector2D(), currentPoint;
    /**
     * labelSize is the hit box that withBounds uses; layoutLabel widens it to cover the icon plus
     * any label.
     */
    private Vector2D labelSize = new Vector2D(), viewPoint;

    private PositionGame source = null;

    /**
     * stepSize comes from option.mode and picks the images in updateImages; layer is the handle
     * key passed to ResourceManager.
     */
    private int stepSize, layer;

    private BaseItem item;
    private TargetMarker markerView;

    private Image baseImage, iconImage, labelImage = null;
    /**
     * visible true means only the icon is drawn and no label image is built. enabled false adds
     * the name text to the label, and hidden is set for every mode without its own images.
     */
    private boolean visible = true, enabled = true, dirty = true, hidden, hasIcon = false, highlighted = false,
            hasLabel, pinned = false;

    /**
     * item is fetched first because markerView takes its colours and applyOption needs item and
     * background to lay out the label. The marker registers itself with item here, and prepare
     * removes it.
     */
    public MapMarker(Option option, RingOverlay background, SpriteListener listener, boolean showPinned) {
        this.background = background;
        this.layer = option.start;

        item = ResourceManager.getInstance().getHandle(layer);
        item.addListener(this);

        markerView = new TargetMarker(item.getProfile().getTheme(), item.getProfile().getLevel());

        applyOption(option, showPinned);
    }

    /**
     * Undoes the addListener call in the constructor; call it when the marker is discarded.
     */
    public void prepare() {
        item.removeListener(this);
    }

    public void applyOption(Option option, boolean showPinned) {
        source = option.payload;

        stepSize = option.mode;

        // first gives visible and enabled; neither first nor last gives enabled only; last without
        // first gives neither. When first and last are both set, the first branch wins.
        if (option.first) {
            visible = true;
            enabled = true;
        } else {
            if (!option.last) {
                visible = false;
                enabled = true;
            } else {
                visible = false;
                enabled = false;
            }

        }

        // Modes 3, -1 and 0 force enabled back on, so the label never gets name text in those
        // modes.
        if (stepSize == 3 || stepSize == -1) {
            enabled = true;
        } else if (stepSize == 0) {
            enabled = true;
        }

        // pinned makes isHighlighted true regardless of the mode, as long as the marker is not
        // hidden.
        if (option.last && showPinned)
            this.pinned = true;
        else
            this.pinned = false;

        // isSelectable returns the inverse of this flag, and RenderableGroup.isSelectable removes
        // members for which that returns true.
        this.dirty = option.dirty;

        layoutLabel();
    }

    public PositionGame getSource() {
        return source;
    }

    /**
     * Only sets the line's end point; paintAt resets its start point to source on each labelled
     * frame.
     */
    public void setTarget(PositionGame source) {
        this.markerView.setToPosition(source);
    }

    /**
     * Stores center and offset for paintAt's TargetMarker calls. source must be non-null here,
     * which RenderableGroup ensures by checking isEnabled first.
     */
    public Vector2D computePosition(Vector2D center, Vector2D offset, long delta, int progress) {
        this.currentPoint = center;
        this.viewPoint = offset;

        return source.copyWith(center, offset, delta, progress);
    }

    /**
     * Modes 1, 2, 4, 5 and 6 pick online images, and 2, 4 and 5 also turn on the TargetMarker line
     * and label. Every other mode, including 0, 3 and -1, sets hidden and uses the offline images.
     * highlighted is only ever set here, never cleared.
     */
    private void updateImages() {
        this.hasLabel = false;
        this.hidden = false;

        switch (this.stepSize) {
            case 1:
                this.iconImage = AppConfig.playerOnlineImage;
                this.baseImage = AppConfig.playerLabelOnline;
                break;
            case 2:
                this.hasLabel = true;
                this.iconImage = AppConfig.playerOnlineGpsImage;
                this.baseImage = AppConfig.playerLabelOnline;
                break;
            case 4:
                this.hasLabel = true;
                this.highlighted = true;
                this.iconImage = AppConfig.playerReadyImage;
                this.baseImage = AppConfig.playerLabelOnline;
                break;
            case 6:
                this.iconImage = AppConfig.playerPlayingImage;
                this.baseImage = AppConfig.playerLabelOnline;
                break;
            case 5:
                this.hasLabel = true;
                this.highlighted = true;
                this.iconImage = AppConfig.playerPreplayImage;
                this.baseImage = AppConfig.playerLabelOnline;
                break;
            default:
                this.hidden = true;
                this.iconImage = AppConfig.playerOfflineImage;
                this.baseImage = AppConfig.playerLabelOffline;
        }
    }

    private void layoutLabel() {
        updateImages();

        this.labelSize.x = iconImage.getWidth();

        this.labelSize.y = iconImage.getHeight();

        // A visible marker keeps the icon-sized hit box and reuses the previous labelImage, if
        // there is one.
        if (visible) return;

        hasIcon = this.item.getProfile().isEnabled();
        String text = item.getProfile().getName();

        Image scaledIcon = this.item.getIcon();

        // The label always holds the item's icon plus one space; the name and the optional closed
        // indicator are added only when enabled is false.
        labelSize.x = scaledIcon.getWidth() + background.labelFont.stringWidth(" ");

        if (!enabled) {
            labelSize.x += background.labelFont.stringWidth(text + " ");

            if (hasIcon)
                labelSize.x += AppConfig.indicatorClosedImage.getWidth();
        }

        // The image is cropped by iconHeight*3/15 so that it lines up with the y offset paintAt
        // uses. For example, with a 30 px icon the crop is 6; a 40 px base image then gives a 34
        // px label.
        labelImage = Image.createImage((int) labelSize.x, baseImage.getHeight() - iconImage.getHeight() * 3 / 15);

        Graphics g = labelImage.getGraphics();

        // The base image is tiled across the full width and shifted up by that same crop, so its
        // top strip falls outside the label.
        GraphicsUtils.drawRepeatedX(g, baseImage, 0, -iconImage.getHeight() * 3 / 15, (int) labelSize.x,
                baseImage.getHeight(), -1);

        int x = 0;

        g.drawImage(scaledIcon, x, 2, 0);

        x += scaledIcon.getWidth() + background.labelFont.stringWidth(" ");

        g.setColor(0x000000);

        // Draws a black rule along the bottom edge, under the icon part only.
        g.drawLine(0, labelImage.getHeight() - 1, scaledIcon.getWidth(), labelImage.getHeight() - 1);

        if (!enabled) {
            if (hasIcon) {
                g.drawImage(AppConfig.indicatorClosedImage,
                        (int) (this.labelSize.x - AppConfig.indicatorClosedImage.getWidth()),
                        -AppConfig.indicatorClosedImage.getHeight() * 3 / 15, 0);
            }

            g.setFont(AppConfig.textFont.font);
            g.setColor(0xFFFFFF);
            // Centres the text in the top 12/15 of the icon height. For example, a 30 px icon and
            // a 14 px line height give 24/2 - 7 = 5.
            g.drawString(text, x, iconImage.getHeight() * 12 / 15 / 2 - AppConfig.textFont.lineHeight / 2, 0);
        }

        // The label is drawn to the right of the icon, so the hit box width becomes the icon width
        // plus the label width.
        this.labelSize.x = this.iconImage.getWidth() + this.labelSize.x;
        this.labelSize.y = this.iconImage.getHeight();
    }

    public void paintAt(Graphics g, Vector2D screenPos, long animPos, int scrollSpeed) {
        this.hitPoint = screenPos;

        // Cleared on every call, even for culled markers, so isHighlighted stays false for a
        // marker unless it is pinned or updateImages sets the flag again.
        highlighted = false;

        this.drawPoint.x = (int) this.hitPoint.x + AppConfig.avatarOffsetX;
        this.drawPoint.y = (int) this.hitPoint.y;

        // Skips drawing outside a margin of half a screen on each side. For example, a 240 px wide
        // screen keeps x from -120 to 360. hitPoint and drawPoint are already updated, so
        // withBounds still uses this frame's position.
        if (this.drawPoint.x < -AppConfig.screenWidth / 2 || this.drawPoint.y < -AppConfig.screenHeight / 2
                || this.drawPoint.x > AppConfig.screenWidth * 3 / 2 || this.drawPoint.y > AppConfig.screenHeight * 3 / 2)
            return;

        updateImages();

        // The line is drawn first so the icon covers it, and the TargetMarker label is drawn last
        // so it sits on top of everything.
        if (hasLabel) {
            markerView.setFromPosition(source);
            markerView.drawLine(g, this.currentPoint, this.viewPoint, animPos, scrollSpeed);
        }

        g.drawImage(iconImage, (int) this.drawPoint.x, (int) this.drawPoint.y, 0);

        // The label sits right of the icon and lower by the same iconHeight*3/15 that was cropped
        // when it was built.
        if (visible == false)
            g.drawImage(labelImage, (int) (drawPoint.x + iconImage.getWidth()),
                    (int) (drawPoint.y + iconImage.getHeight() * 3 / 15), 0);

        if (hasLabel)
            markerView.drawLabel(g, this.currentPoint, viewPoint, animPos, scrollSpeed, false, "");
    }

    public void reset() {
    }

    public boolean isSelectable() {
        if (!dirty)
            return true;

        return false;
    }

    public void draw(Graphics g, Vector2D center, Vector2D offset, long animPos, int scrollSpeed) {
        Vector2D pos = computePosition(center, offset, animPos, scrollSpeed);

        paintAt(g, pos, animPos, scrollSpeed);
    }

    public Widget withBounds(Vector2D screenPos) {
        // The test is inclusive on all four edges and is measured from drawPoint, so it includes
        // avatarOffsetX.
        if (this.hitPoint == null) return null;
        if (screenPos.x >= drawPoint.x && screenPos.x <= drawPoint.x + this.labelSize.x
                && screenPos.y >= drawPoint.y
                && screenPos.y <= drawPoint.y + labelSize.y)
            return this;
        return null;
    }

    public long measureWidth(PositionGame style) {
        // Returns the distance to the given position; RenderableGroup takes the largest such value
        // to fit the zoom.
        if (this.source == null) return 0;
        if (this.source.valid == false) return 0;
        return this.source.distance(style);
    }

    public void setFocused(boolean selected) {
    }

    public boolean isEnabled() {
        if (this.source == null) return false;

        return true;
    }

    public boolean isHighlighted() {
        boolean canHighlight;

        // Requires a valid source, then highlighted (modes 4 and 5) or pinned, and not hidden.
        if (this.source == null) {
            canHighlight = false;
        } else if (this.source.valid) {
            canHighlight = (highlighted || this.pinned) && !this.hidden;

            return canHighlight;
        }

        return false;
    }


    public int getIndex() {
        return 0;
    }

    public boolean isPressed() {
        return false;
    }

    public PositionGame getWorldPosition() {
        return source;
    }

    public BaseItem getItem() {
        return this.item;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setState(int state) {
    }

    public boolean isShown() {
        if (hidden) return false;
        return true;
    }

    /**
     * Reloads the TargetMarker colours and rebuilds the label from the item's current profile.
     */
    public void refresh() {
        this.markerView.loadTarget(this.item.getProfile().getTheme(), this.item.getProfile().getLevel());
        this.layoutLabel();
    }

    public MenuItem createView(ColorScheme theme) {
        return null;
    }
}
