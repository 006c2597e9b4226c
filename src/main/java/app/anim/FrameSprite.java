package app.anim;

import app.gps.geometry.Vector2D;
import app.shape.Shape;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite that paints a Shape, at least minSize pixels large. The array form paints whatever
 * shape the array's first slot holds at paint time.
 */
public final class FrameSprite implements Sprite {
  private Shape[] shapes;
  private int minSize;

  public FrameSprite(Shape shape) {
    this(shape, 0);
  }

  public FrameSprite(Shape shape, int minSize) {
    this(new Shape[] { shape });
    this.minSize = minSize;
  }

  public FrameSprite(Shape[] shapes) {
    this.shapes = shapes;
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    if (shapes[0] != null)
      shapes[0].paint(g, position, size < minSize ? minSize : size, angle);
  }

  public void update() {
  }
}
