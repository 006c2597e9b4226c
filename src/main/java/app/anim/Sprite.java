package app.anim;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * Animated drawable: painted at a screen position with a size in pixels and an angle in µrad,
 * and advanced by update() once per tick.
 */
public interface Sprite {
  void paint(Graphics g, Vector2D position, int size, int angle);

  void update();
}
