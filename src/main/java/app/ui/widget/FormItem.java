/*
 * Contract for layout nodes. An item reports a natural length, takes a width and height and
 * exposes the resulting size, paints at a position, and joins focus traversal through first, last,
 * next and previous. It can also be copied and hit-tested.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public interface FormItem {
  
  int getLength();
  
  void setBounds(int width, int height);

  Vector2D getBounds();
  
  void setFocused(boolean f);
  
  void paint(Graphics g, int x, int y, int w, int h, ColorScheme colorScheme);

  Vector2D getInnerBounds();

  boolean isFocusable();

  boolean isContainer();

  boolean contains(FormItem item);

  FormItem first();

  FormItem last();

  FormItem next(FormItem item);

  FormItem previous(FormItem item);
  
  FormItem copy();

  // Point lookups against the laid-out bounds.
  
  MenuItem findAt(int x, int y);
  
  ScrollPane hitTest(int x, int y);
}
