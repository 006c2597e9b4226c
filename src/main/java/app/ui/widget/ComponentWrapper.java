/*
 * FormItem that forwards length, bounds, container and focusable flags, painting and focus to one
 * wrapped item, while acting as a leaf for navigation. first and last return the wrapper itself,
 * next and previous return null, and contains and both hit tests find nothing. Each paint records
 * its position for getInnerBounds.
 */
package app.ui.widget;

import app.gps.geometry.Vector2D;

import javax.microedition.lcdui.Graphics;

// Wraps around other components.

public final class ComponentWrapper implements FormItem
{
   private FormItem child;
   private Vector2D position;

   public ComponentWrapper(FormItem it)
   {
      position = new Vector2D();
      child = it;
   }

   private ComponentWrapper(ComponentWrapper other)
   {
      position = new Vector2D();
      // The copy keeps a reference to the same child rather than copying it, so both wrappers size
      // and paint one shared item.
      child = other.child;
   }

   public final FormItem copy()
   {
      return new ComponentWrapper(this);
   }

   public final boolean contains(FormItem it)
   {
      return false;
   }

   public final Vector2D getInnerBounds()
   {
      return position;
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

   public final MenuItem findAt(int x, int y)
   {
      return null;
   }

   public final ScrollPane hitTest(int x, int y)
   {
      return null;
   }

   public final FormItem previous(FormItem it)
   {
      return null;
   }

   public final int getLength()
   {
      return child.getLength();
   }

   public final Vector2D getBounds()
   {
      return child.getBounds();
   }

   public final boolean isContainer()
   {
      return child.isContainer();
   }

   public final boolean isFocusable()
   {
      return child.isFocusable();
   }

   public final void paint(Graphics g, int x, int y, int len, int max, ColorScheme cs)
   {
      // Stored in the wrapper's own vector, which getInnerBounds returns, rather than asking the
      // child.
      position.set(x, y);
      child.paint(g, x, y, len, max, cs);
   }

   public final void setFocused(boolean f)
   {
      child.setFocused(f);
   }

   public final void setBounds(int len, int max)
   {
      child.setBounds(len, max);
   }
}
