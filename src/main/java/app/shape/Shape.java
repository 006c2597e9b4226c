package app.shape;

import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vector drawing (also loaded from .cui files by app.sprite.SpriteLoader). Coordinates are in
 * shape units around the origin: +-Scales.largeScale maps to +-size pixels around the painted
 * position, turned by the painted angle (µrad). Each part is a filled polygon, a polyline or a
 * filled circle.
 */
public class Shape {
  public static final int POLYGON = 0;
  public static final int POLYLINE = 1;
  public static final int CIRCLE = 2;

  private Vector parts = new Vector();

  /**
   * Adds a part. Polygon and polyline take x,y pairs; a circle takes its centre x,y and radius.
   */
  public final void addPart(int kind, int color, int[] coords) {
    int[] part = new int[coords.length + 2];
    part[0] = kind;
    part[1] = color;
    System.arraycopy(coords, 0, part, 2, coords.length);
    parts.addElement(part);
  }

  /** Maps shape units to screen pixels. */
  protected static Vector2D toScreen(long x, long y, Vector2D pos, int size, int angle) {
    Vector2D v = new Vector2D(x, y);
    v.rotate(angle);
    v.scale(size, Scales.largeScale);
    v.add(pos);
    return v;
  }

  public void paint(Graphics g, Vector2D pos, int size, int angle) {
    for (int i = 0; i < parts.size(); i++) {
      int[] p = (int[]) parts.elementAt(i);
      g.setColor(p[1]);
      if (p[0] == CIRCLE) {
        Vector2D c = toScreen(p[2], p[3], pos, size, angle);
        int r = (int) ((long) p[4] * size / Scales.largeScale);
        g.fillArc((int) c.x - r, (int) c.y - r, 2 * r, 2 * r, 0, 360);
        continue;
      }
      int n = (p.length - 2) / 2;
      int[] xs = new int[n], ys = new int[n];
      for (int k = 0; k < n; k++) {
        Vector2D v = toScreen(p[2 + 2 * k], p[3 + 2 * k], pos, size, angle);
        xs[k] = (int) v.x;
        ys[k] = (int) v.y;
      }
      for (int k = 1; k < n; k++) {
        if (p[0] == POLYLINE)
          g.drawLine(xs[k - 1], ys[k - 1], xs[k], ys[k]);
        else if (k + 1 < n)
          g.fillTriangle(xs[0], ys[0], xs[k], ys[k], xs[k + 1], ys[k + 1]);
      }
    }
  }
}
