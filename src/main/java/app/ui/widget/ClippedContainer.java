/*
 * Wraps one FormItem and holds its reported size to a minimum. setBounds passes the child a width
 * no smaller than minWidth, then copies the child's bounds and raises each axis to the minimums.
 * Navigation, painting, focus and hit tests go straight to the child, so addChild must run before
 * any of them. Each paint records its position for getInnerBounds.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

// Used when the container need to specify a minimum size.

public final class ClippedContainer implements ParentNode
{
   private int minWidth;
   private int minHeight;

   /**
    * Value returned by getLength; set from the child's length in addChild.
    */
   private int contentHeight = 0;

   private Vector2D bounds;
   private Vector2D position;

   private FormItem child;

   public ClippedContainer(int w, int h)
   {
      bounds = new Vector2D();
      position = new Vector2D();
      child = null;

      minWidth = w;
      minHeight = h;
   }

   private ClippedContainer(ClippedContainer other)
   {
      bounds = new Vector2D();
      position = new Vector2D();
      child = null;

      minWidth = other.minWidth;
      minHeight = other.minHeight;

      if (other.child != null)
      {
         // The child is copied through its own copy method, so the two containers hold separate
         // subtrees.
         addChild(other.child.copy());
      }
   }

   public final void addChild(FormItem it)
   {
      child = it;
      contentHeight = child.getLength();

      // The length is raised to at least minWidth; e.g. minWidth 40 and a child length of 25 give
      // 40.
      if (contentHeight < minWidth)
      {
         contentHeight = minWidth;
      }
   }

   public final void insertChild(FormItem it, FormItem ref)
   {
   }

   public final void setBounds(int w, int h)
   {
      // Clamped before the child sees it, so the child always lays out at least minWidth wide.
      if (w < minWidth)
      {
         w = minWidth;
      }

      child.setBounds(w, h);

      Vector2D unclipped = new Vector2D(w, child.getBounds().y);

      // A new vector is built, so the clamping below leaves the child's own bounds object
      // unchanged.
      bounds = new Vector2D(child.getBounds().x, child.getBounds().y);

      // E.g. minWidth 10, minHeight 8 and a child laid out at 6 by 4 give bounds of 10 by 8.
      if (bounds.x < minWidth)
      {
         bounds.x = minWidth;
      }

      if (bounds.y < minHeight)
      {
         bounds.y = minHeight;
      }
   }

   public final boolean contains(FormItem it)
   {
      if (it == this || it == child || child.contains(it))
      {
         return true;
      }

      return false;
   }

   public final Vector2D getInnerBounds()
   {
      return position;
   }

   public final int getLength()
   {
      return contentHeight;
   }

   public final FormItem first()
   {
      return child.first();
   }

   public final FormItem last()
   {
      return child.last();
   }

   public final FormItem next(FormItem it)
   {
      return child.next(it);
   }

   public final FormItem previous(FormItem it)
   {
      return child.previous(it);
   }

   public final Vector2D getBounds()
   {
      return bounds;
   }

   public final boolean isContainer()
   {
      return true;
   }

   public final boolean isFocusable()
   {
      return true;
   }

   public final void paint(Graphics g, int x, int y, int len, int max, ColorScheme cs)
   {
      child.paint(g, x, y, len, max, cs);
      // Recorded after the child paints and returned by getInnerBounds until the next paint.
      position = new Vector2D(x, y);
   }

   public final void setFocused(boolean f)
   {
      child.setFocused(f);
   }

   public final FormItem copy()
   {
      return new ClippedContainer(this);
   }

   public final MenuItem findAt(int x, int y)
   {
      return child.findAt(x, y);
   }

   public final ScrollPane hitTest(int x, int y)
   {
      return child.hitTest(x, y);
   }
}
