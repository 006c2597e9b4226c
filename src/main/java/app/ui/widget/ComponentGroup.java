/*
 * Widget that holds an ordered list of child widgets and fans calls out to them. draw goes first
 * to last and skips disabled children, while withBounds searches last to first so the last-added
 * enabled child that answers wins. measureWidth takes the widest child that is both highlighted
 * and enabled. setFocused only flips the flag that isEnabled reports, and the group itself never
 * reports selectable.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;

public final class ComponentGroup implements Widget
{
   private final Vector children = new Vector();
   private boolean visible   = true;
   private boolean focusable = true;

   public final void prepare()
   {
   }

   public final void addChild(Widget it)
   {
      children.addElement(it);
   }

   public final void reset()
   {
      for (int i = 0; i < children.size(); i++)
      {
         Widget next = (Widget) children.elementAt(i);

         next.reset();
      }
   }

   public final boolean isSelectable()
   {
      // Each child that reports selectable is removed and has prepare called; size drops instead
      // of i rising, so the element shifted into slot i is checked next. E.g. children A
      // (selectable), B, C (selectable) leave only B.
      for (int i = 0, size = children.size(); i < size; /* void */)
      {
         Widget it = (Widget) children.elementAt(i);

         if (it.isSelectable())
         {
            children.removeElementAt(i);
            it.prepare();
            size--;
         }
         else
         {
            i++;
         }
      }

      // Never interactive.

      return false;
   }

   public final void draw(
      Graphics g,
      Vector2D offset,
      Vector2D anchor,
      long span,
      int flags)
   {
      for (int i = 0, size = children.size(); i < size; i++)
      {
         Widget it = (Widget) children.elementAt(i);

         if (it.isEnabled() == false)
         {
            continue;
         }

         it.draw(g, offset, anchor, span, flags);
      }
   }

   public final Widget withBounds(Vector2D p)
   {
      // Reverse order, so of two overlapping enabled children the one added later is found first.
      for (int i = children.size()-1; i >= 0; i--)
      {
         Widget it = (Widget) children.elementAt(i);

         if (it.isEnabled() == false)
         {
            continue;
         }

         it = it.withBounds(p);

         if (it != null)
         {
            return it;
         }
      }

      return null;
   }

   public final long measureWidth(PositionGame metrics)
   {
      // Starts at 0, so a group with no highlighted and enabled child measures 0.
      long widest = 0;

      for (int i = 0, size = children.size(); i < size; i++)
      {
         Widget it = (Widget) children.elementAt(i);

         if (it.isHighlighted() == false || it.isEnabled() == false)
         {
            continue;
         }

         long next = it.measureWidth(metrics);

         if (next > widest)
         {
            widest = next;
         }
      }

      return widest;
   }

   public final void setFocused(boolean flag)
   {
      visible = flag;
   }

   public final boolean isEnabled()
   {
      return visible;
   }

   public final boolean isHighlighted()
   {
      return focusable;
   }

   public final PositionGame getWorldPosition()
   {
      return null;
   }

   public final int getIndex()
   {
      return 0;
   }

   public final boolean isPressed()
   {
      return false;
   }

   public final void clear()
   {
      children.removeAllElements();
   }

   public final void setState(int flags)
   {
      for (int i = 0; i < children.size(); i++)
      {
         Widget next = (Widget) children.elementAt(i);

         next.setState(flags);
      }
   }
}
