/*
 * Paints only the sprite at the chosen index but updates every non-null sprite in the array.
 */
package app.anim;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the sprite at the current index, once sprites are set.
 */
public final class SpriteSwitch implements Sprite {
  private Sprite[] sprites;
  private int index;

  public SpriteSwitch() {
  }

  public SpriteSwitch(Sprite[] sprites) {
    this.sprites = sprites;
  }

  public void setSprites(Sprite[] sprites) {
    this.sprites = sprites;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    // An unset array, an index out of range or a null slot paints nothing; the index starts at 0.
    if (sprites != null && index >= 0 && index < sprites.length && sprites[index] != null)
      sprites[index].paint(g, position, size, angle);
  }

  public void update() {
    // The null check sits in the loop condition, so an unset array simply updates nothing.
    for (int i = 0; sprites != null && i < sprites.length; i++)
      if (sprites[i] != null)
        sprites[i].update();
  }
}
