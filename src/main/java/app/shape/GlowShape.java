/*
 * Keeps the centre and radius of the circle inscribed in the box, and on paint maps them to pixels
 * the way Shape does, then draws up to three concentric outlines.
 */
package app.shape;

import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Ring around the box x,y,w,h (shape units): an outline circle, drawn three pixels wide.
 */
public final class GlowShape extends Shape {
  private int cx, cy, radius, color;

  public GlowShape(int x, int y, int w, int h, int color, int segments) {
    cx = x + w / 2;
    cy = y + h / 2;
    radius = Math.min(w, h) / 2;
    this.color = color;
  }

  public void paint(Graphics g, Vector2D pos, int size, int angle) {
    Vector2D c = toScreen(cx, cy, pos, size, angle);
    int r = (int) ((long) radius * size / Scales.largeScale);
    g.setColor(color);
    // Each pass shrinks the radius by one pixel, and the r - i > 0 test stops early for tiny
    // circles: r = 2 draws only two rings.
    for (int i = 0; i < 3 && r - i > 0; i++)
      g.drawArc((int) c.x - r + i, (int) c.y - r + i, 2 * (r - i), 2 * (r - i), 0, 360);
  }
}
