package app.sprite;

import app.gps.geometry.Vector2D;
import app.shape.Shape;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image centred on the painted position; size and angle do not apply.
 */
public final class ImageSprite extends Shape {
  private Image image;

  public ImageSprite(Image image) {
    this.image = image;
  }

  public void paint(Graphics g, Vector2D pos, int size, int angle) {
    if (image != null)
      g.drawImage(image, (int) pos.x, (int) pos.y, Graphics.HCENTER | Graphics.VCENTER);
  }
}
