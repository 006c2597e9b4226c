/*
 * Combines child sprites into one: each child gets the same position, size and angle, in the order
 * they were added.
 */
package app.anim;

import app.gps.geometry.Vector2D;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Paints and updates its children in order while visible.
 */
public final class SpriteGroup implements Sprite {
  private Vector children = new Vector();
  /**
   * Hiding skips both paint and update for every child, and children stay in the group.
   */
  private boolean visible = true;

  public void addChild(Sprite child) {
    children.addElement(child);
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void paint(Graphics g, Vector2D position, int size, int angle) {
    if (!visible)
      return;
    // Children are painted one after another on the same Graphics, so later children draw over
    // earlier ones.
    for (int i = 0; i < children.size(); i++)
      ((Sprite) children.elementAt(i)).paint(g, position, size, angle);
  }

  public void update() {
    if (!visible)
      return;
    for (int i = 0; i < children.size(); i++)
      ((Sprite) children.elementAt(i)).update();
  }
}
