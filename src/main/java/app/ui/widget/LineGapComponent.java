/*
 * Invisible FormItem whose height is half the default font's line height; painting only records
 * its position. getLength is 0, getBounds returns null until setBounds has run, and navigation
 * treats it as a single leaf with no neighbours.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

// Some blank space beneath a line of text.

public final class LineGapComponent implements FormItem
{
   private TextFont style = AppConfig.defaultFont;
   private Vector2D bounds;
   private Vector2D position;

   public LineGapComponent()
   {
      position = new Vector2D();
   }

   private LineGapComponent(LineGapComponent other)
   {
      position = new Vector2D();
      style = other.style;
   }

   public final int getLength()
   {
      return 0;
   }

   public final void setBounds(int len, int max)
   {
      // Use half of the normal line height.

      bounds = new Vector2D(len, style.lineHeight/2);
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
      // Recorded for getInnerBounds; nothing is drawn.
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
      return new LineGapComponent(this);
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
