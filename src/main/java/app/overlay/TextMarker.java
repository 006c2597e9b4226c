/*
 * Draws a text label at a world position on the map as a pre-rendered image. Each constructor and
 * applyUpdate take the position, text and visible flag and render the image again. draw projects
 * the position for the current field, map, zoom and spin and skips labels lying wholly off screen.
 * Most Widget methods return fixed answers: withBounds always returns null and measureWidth
 * returns 0.
 */
package app.overlay;

import app.game.view.RingOverlay;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.net.packet.data.Header;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextMarker implements Widget {
  private PositionGame route;
  private Vector2D screenPos;
  private String text;
  private boolean visible;
  private RingOverlay context;
  private Image image;

  public TextMarker(PositionGame pos, String str, RingOverlay ctx) {
    route = null;
    screenPos = null;
    visible = true;
    image = null;

    context = ctx;
    route = pos;
    text = str;

    buildLabelImage();
  }

  public TextMarker(Header link, RingOverlay ctx) {
    route = null;
    screenPos = null;
    visible = link.active;
    image = null;

    context = ctx;
    route = link.meta;
    text = link.title;

    buildLabelImage();
  }

  public void prepare() {
  }

  public void applyUpdate(Header link) {
    route = link.meta;
    text = link.title;
    visible = link.active;

    buildLabelImage();
  }

  /**
   * With null text the image is left as it was, which is null for a new marker, and draw then
   * paints nothing.
   */
  private void buildLabelImage() {
    if (text == null)
      return;

    // The image is one space wider than the text on each side and one line tall; the text is drawn
    // at an x offset of one space width.
    image = Image.createImage(context.labelFont.stringWidth(" " + text + " "),
        context.labelFont.lineHeight);
    Graphics ctx = image.getGraphics();

    // Opaque background
    ctx.setColor(0xBDCACD);
    ctx.fillRect(0, 0, image.getWidth(), image.getHeight());

    context.labelFont.drawColoredText(ctx, text, context.labelFont.stringWidth(" "),
        0, 0xFFFFFF, 0);
  }

  public void draw(Graphics ctx, Vector2D field, Vector2D map, long zoomScale, int spin) {
    if (image == null)
      return;

    screenPos = route.copyWith(field, map, zoomScale, spin);

    int height = context.labelFont.lineHeight;
    int width = context.labelFont.stringWidth(text);

    // Culling uses half the text width and half a line height: with width 60, a label at x = -29
    // still draws, since -29 + 30 is not below 0.
    if (screenPos.x + width / 2 < 0 ||
        screenPos.y + height / 2 < 0 ||
        screenPos.x - width / 2 > AppConfig.screenWidth ||
        screenPos.y - height / 2 > AppConfig.screenHeight) {
      return;
    }

    // With center anchors, adding half a line height puts the image's top edge at the projected y.
    int yShift = (int) (screenPos.y + height / 2);
    ctx.drawImage(image, (int) screenPos.x, yShift, Graphics.HCENTER
        | Graphics.VCENTER);
  }

  public Widget withBounds(Vector2D pt) {
    return null;
  }

  public long measureWidth(PositionGame inner) {
    return 0;
  }

  public PositionGame getWorldPosition() {
    return route;
  }

  public void setFocused(boolean s) {
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean isHighlighted() {
    return false;
  }

  public boolean isPressed() {
    return false;
  }

  public int getIndex() {
    return 0;
  }

  public void setState(int n) {
  }

  /**
   * True only while the visible flag is false.
   */
  public boolean isSelectable() {
    return !visible;
  }

  public void reset() {
  }
}
