package app.sprite;

import app.shape.Shape;

/**
 * Filled rectangle x,y,w,h in shape units.
 */
public final class SolidSprite extends Shape {
  public SolidSprite(int x, int y, int w, int h, int color) {
    addPart(POLYGON, color, new int[] { x, y, x + w, y, x + w, y + h, x, y + h });
  }
}
