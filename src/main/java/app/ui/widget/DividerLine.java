/*
 * FormItem leaf that draws a horizontal line in a fixed color, with offset pixels of space above
 * and below. getBounds returns null until setBounds has run, and each paint records its position
 * for getInnerBounds. getLength reports 0, and navigation treats the item as its own first and
 * last with no neighbours.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

// A horizontal separator line.

public final class DividerLine implements FormItem
{
   private Vector2D size;
   private Vector2D position;
   private int color;
   private int offset;

   public DividerLine(int c, int o)
   {
      super();

      position = new Vector2D();

      color = c;
      offset = o;
   }

   private DividerLine(DividerLine other)
   {
      super();

      position = new Vector2D();

      color = other.color;
      offset = other.offset;
   }

   public final int getLength()
   {
      return 0;
   }

   public final void setBounds(int w, int h)
   {
      // Height is the one-pixel line plus offset on both sides, e.g. offset 3 gives 7; offset -1
      // gives -1, which is clamped to 0 below.
      size = new Vector2D(w, 1 + (offset + offset));

      if (size.y < 0)
      {
         size.y = 0;
      }
   }

   public final Vector2D getBounds()
   {
      return size;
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

      g.setColor(color);

      // Spans exactly len pixels, x to x + len - 1, drawn offset pixels below the top.
      g.drawLine(x, y + offset, x + len - 1, y + offset);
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
      return new DividerLine(this);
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
