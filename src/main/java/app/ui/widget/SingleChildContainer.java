/*
 * setBounds remembers the last size, so setChild can lay out a replaced child at once. paint marks
 * the item highlighted only when its whole max height lies inside the current clip. findAt reports
 * this item when a point falls inside the child's last painted area, edges included.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

/**
 * MenuItem hosting one FormItem. When disabled it reports zero length and zero bounds.
 */
public class SingleChildContainer extends MenuItem
{
   private FormItem child;
   private Vector2D bounds;

   /**
    * -1 means setBounds has not run, so setChild skips layout until it has.
    */
   private int lastWidth = -1;
   private int lastHeight;

   public SingleChildContainer()
   {
      super();

      child = null;
      bounds = new Vector2D(0, 0);
   }

   public SingleChildContainer(SingleChildContainer other)
   {
      super(other);

      bounds = new Vector2D(0, 0);
      // The source must already have a child, since it is copied through the child's copy method.
      child = other.child.copy();
   }

   public final void setChild(FormItem it)
   {
      child = it;

      if (lastWidth >= 0)
      {
         setBounds(lastWidth, lastHeight);
      }
   }

   public FormItem copy()
   {
      return new SingleChildContainer(this);
   }

   public String getText()
   {
      return "???";
   }

   public final int getLength()
   {
      if (enabled)
      {
         return child.getLength();
      }
      else
      {
         return 0;
      }
   }

   public final void setBounds(int len, int max)
   {
      lastWidth = len;
      lastHeight = max;

      if (enabled)
      {
         child.setBounds(len, max);
         bounds = child.getBounds();
      }
      else
      {
         bounds = new Vector2D(0, 0);
      }
   }

   public final Vector2D getBounds()
   {
      return bounds;
   }

   public final void paint(Graphics g, int x, int y, int len, int max, ColorScheme cs)
   {
      child.paint(g, x, y, len, max, cs);

      // E.g. clip y 0, height 200: an item at y 150 with max 40 ends at 190 and is highlighted; at
      // y 170 it ends at 210 and is not.
      highlighted = (y >= g.getClipY() && y + max <= g.getClipY() + g.getClipHeight() ? true : false);
   }

   public final Vector2D getInnerBounds()
   {
      return child.getInnerBounds();
   }

   public final void onFocusChanged(boolean v)
   {
      // Propogate highlight to child.

      super.onFocusChanged(v);
      child.setFocused(v);
   }

   public final MenuItem findAt(int x, int y)
   {
      Vector2D inner = child.getInnerBounds();
      Vector2D bounds = child.getBounds();

      // Uses the child's position from its last paint and its current bounds; points on the edges
      // count as inside.
      if (inner.x <= x && inner.x+bounds.x >= x &&
          inner.y <= y && inner.y+bounds.y >= y)
      {
         return this;
      }

      return null;
   }

   public final ScrollPane hitTest(int x, int y)
   {
      return null;
   }
}
