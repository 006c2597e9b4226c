package app.sprite;

import app.gps.geometry.Vector2D;
import app.shape.Shape;

import javax.microedition.lcdui.Graphics;

/**
 * The inverse of SolidSprite: fills the clip area outside the rectangle x,y,w,h (shape units),
 * so a growing rectangle opens a hole. It is not turned. segments is the detail the caller asks
 * for; straight edges do not need it.
 */
public final class RectSprite extends Shape {
  private int x, y, w, h, color;

  public RectSprite(int x, int y, int w, int h, int color, int segments) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.color = color;
  }

  public void paint(Graphics g, Vector2D pos, int size, int angle) {
    Vector2D a = toScreen(x, y, pos, size, 0);
    Vector2D b = toScreen(x + w, y + h, pos, size, 0);
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    int left = (int) a.x, top = (int) a.y, right = (int) b.x, bottom = (int) b.y;
    g.setColor(color);
    g.fillRect(cx, cy, cw, top - cy);
    g.fillRect(cx, bottom, cw, cy + ch - bottom);
    g.fillRect(cx, top, left - cx, bottom - top);
    g.fillRect(right, top, cx + cw - right, bottom - top);
  }
}
