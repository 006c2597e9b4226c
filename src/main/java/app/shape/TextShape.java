package app.shape;

import app.gps.geometry.Vector2D;
import app.ui.widget.TextFont;

import javax.microedition.lcdui.Graphics;

/**
 * Outlined text centred on the painted position, offset by x,y pixels. Size and angle do not
 * apply to text.
 */
public final class TextShape extends Shape {
  private int x, y;
  private TextFont font;
  private int color, outline;
  private String text;

  public TextShape(int x, int y, TextFont font, int color, int outline, String text) {
    this.x = x;
    this.y = y;
    this.font = font;
    this.color = color;
    this.outline = outline;
    this.text = text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void paint(Graphics g, Vector2D pos, int size, int angle) {
    if (text == null)
      return;
    font.drawBorderedText(g, text, (int) pos.x + x, (int) pos.y + y + font.lineHeight / 2,
        color & 0xFFFFFF, outline & 0xFFFFFF, 1);
  }
}
