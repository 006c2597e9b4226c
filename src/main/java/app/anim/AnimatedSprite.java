/*
 * Scales an inner sprite's paint size by an Animation's current value, so tweening that value
 * grows or shrinks the sprite; update advances both.
 */
package app.anim;

import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the inner sprite scaled by an animation: size * value / Scales.largeScale.
 */
public final class AnimatedSprite implements Sprite {
  private Sprite sprite;
  private Animation animation;

  public AnimatedSprite(Sprite sprite, Animation animation) {
    this.sprite = sprite;
    this.animation = animation;
  }

  public void setTarget(int target) {
    animation.setTarget(target);
  }

  public boolean isDone() {
    return animation.isDone();
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    // Long arithmetic keeps size * value from overflowing int before the division; a value equal
    // to Scales.largeScale leaves the size unchanged.
    int s = (int) ((long) size * animation.getValue() / Scales.largeScale);
    // A result of zero or less paints nothing, so a value at or below zero hides the sprite.
    if (s > 0)
      sprite.paint(g, position, s, angle);
  }

  public void update() {
    animation.update();
    sprite.update();
  }
}
