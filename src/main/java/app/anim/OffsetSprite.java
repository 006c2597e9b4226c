package app.anim;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Adds a tween's value to the angle while enabled, e.g. to spin the inner sprite.
 */
public final class OffsetSprite implements Sprite {
  private Sprite sprite;
  private TweenValue offset;
  private boolean enabled = true;

  public OffsetSprite(Sprite sprite, TweenValue offset) {
    this.sprite = sprite;
    this.offset = offset;
  }

  public void enable() {
    enabled = true;
  }

  public void disable() {
    enabled = false;
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    sprite.paint(g, position, size, enabled ? angle + offset.getValue() : angle);
  }

  public void update() {
    offset.update();
    sprite.update();
  }
}
