/*
 * Invisible FormItem with a fixed length w: getLength returns w, while setBounds takes the offered
 * width and a height of 0, so it adds no vertical space. Painting only records its position, and
 * navigation treats it as a single leaf with no neighbours.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

// Empty widget of a fixed length, used for spacing.

public final class SpacerComponent implements FormItem
{
   private Vector2D size;
   private Vector2D bounds;

   private Vector2D position;

   public SpacerComponent(int w, int h)
   {
      super();

      position = new Vector2D();

      size = new Vector2D(w, 0);
   }

   private SpacerComponent(SpacerComponent other)
   {
      super();

      position = new Vector2D();

      size = new Vector2D(other.size);
   }

   public final int getLength()
   {
      return (int) size.x;
   }

   public final void setBounds(int w, int h)
   {
      // size.y is 0 from the constructor, so the bounds height is always 0 and the h argument is
      // not used.
      bounds = new Vector2D(w, size.y);
   }

   public final Vector2D getBounds()
   {
      return bounds;
   }

   public final boolean isFocusable()
   {
      return true;
   }

   public final void setFocused(boolean f)
   {
   }

   public final void paint(Graphics g, int x, int y, int len, int max, ColorScheme cs)
   {
      position.set(x, y);
   }

   public final Vector2D getInnerBounds()
   {
      return position;
   }

   public final boolean contains(FormItem it)
   {
      return false;
   }

   public final FormItem first()
   {
      return this;
   }

   public final FormItem last()
   {
      return this;
   }

   public final FormItem next(FormItem it)
   {
      return null;
   }

   public final FormItem previous(FormItem it)
   {
      return null;
   }

   public final boolean isContainer()
   {
      return true;
   }

   public final FormItem copy()
   {
      return new SpacerComponent(this);
   }

   public final MenuItem findAt(int x, int y)
   {
      return null;
   }

   public final ScrollPane hitTest(int x, int y)
   {
      return null;
   }
}
