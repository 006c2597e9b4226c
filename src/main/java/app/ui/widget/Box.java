/*
 * Lays out focusable children in a horizontal row and paints them from left to right.
 * findFirstChild recomputes the natural length after every child or flag change. setBounds gives
 * each child a width according to the flag bits and records the tallest child's height. paint
 * walks the children with an advancing x and can centre each one vertically against the tallest.
 * setBounds must run before paint, because paint reads each child's stored bounds.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public final class Box extends Container{
  
  /**
   * Spacing between adjacent children, also subtracted once from the summed length.
   */
  private int gap = 0;
  private int length;
  private Vector2D bounds = new Vector2D();
  private Vector2D innerBounds = new Vector2D();
  // bit 1: equal-width children, bit 4: first child gets what the second leaves,
  // bit 8: center children vertically; otherwise the last child fills the rest
  private int flags = 1;
  /**
   * Width given to every child in equal-width mode; paint steps x by this value instead of by each
   * child's own width.
   */
  private int itemSize = 0;

  public Box() {
    findFirstChild();
  }
  
  public Box(int flags) {
    this.flags = flags;
    findFirstChild();
  }
  
  private Box(Box source) {
    super(source);
    this.gap = source.gap;
    this.flags = source.flags;
    findFirstChild();
  }
  
  public final void setFlags(int flags) {
    this.flags = flags;
    findFirstChild();
  }
  
  public final void addChild(FormItem item) {
    super.addChild(item);
    findFirstChild();
  }
  
  /**
   * Adds each child's length plus one gap, then removes the trailing gap, e.g. lengths 30 and 50
   * with gap 4 give 34 + 54 - 4 = 84; with no children the negative result is clamped to 0.
   */
  private void findFirstChild() {
    int childSize = 0;
    Vector focusableChildren = getFocusableChildren();

    for (int i = 0; i < focusableChildren.size(); i++) {
      childSize += ((FormItem) focusableChildren.elementAt(i)).getLength();
      childSize += gap;
    }
    
    int contentLength = childSize - gap;
    length = (contentLength < 0) ? 0 : contentLength;
  }

  public final int getLength() {
    return length;
  }
  
  public final void setBounds(int width, int height) {
    
    Vector focusableChildren = getFocusableChildren();
    
    // With no children the previous bounds are kept unchanged.
    if(focusableChildren.size() == 0) {
      return;
    }
    
    int maxHeight = 0;

    if ((flags & 1) == 1) {
      // Width left after the gaps is split evenly by integer division, so any remainder goes
      // unused, e.g. width 100, three children, gap 4 gives (100 - 8) / 3 = 30.
      int slack = (width - ((focusableChildren.size() - 1) * gap));
      itemSize = slack / focusableChildren.size();
      
      for (int i = 0; i < focusableChildren.size(); i++) {
        FormItem item = (FormItem) focusableChildren.elementAt(i);
        item.setBounds(itemSize, height);
        
        if(item.getBounds().y > maxHeight) {
          maxHeight = (int) item.getBounds().y;
        }
      }
      
    } else if ((flags & 4) == 4) {
    
      // This mode needs at least two children: the second keeps its natural length and the first
      // takes the rest, e.g. width 120 and second length 40 give 80 and 40; further children get
      // no bounds.
      FormItem first = (FormItem) focusableChildren.elementAt(0);
      FormItem second = (FormItem) focusableChildren.elementAt(1);
      int secondLength = second.getLength();
      
      first.setBounds(width - secondLength, height);
      second.setBounds(secondLength, height);
      
      int firstHeight = (int) first.getBounds().y;
      int secondHeight = (int) second.getBounds().y;
      
      maxHeight = (firstHeight > secondHeight) ? firstHeight : secondHeight;
      
    } else {
      int boundsLeft = 0;
    
      for (int i = 0; i < focusableChildren.size(); i++) {
        FormItem item = (FormItem) focusableChildren.elementAt(i);
        int childSize;

        // Check if this is the last child
        if (i == focusableChildren.size() - 1) {
          // The last child takes whatever width the earlier children and gaps left, which goes
          // negative if they already overflow.
          childSize = width - boundsLeft;
        } else {
          childSize = item.getLength();
        }

        // Set bounds
        item.setBounds(childSize, height);
        if(item.getBounds().y > maxHeight) {
          maxHeight = (int) item.getBounds().y;
        }
        // Advances by the width the child reported after setBounds, not by its requested length.
        boundsLeft += item.getBounds().x + gap;
      }
    }
    
    // Height is that of the tallest child, so the row encloses all of them.
    bounds = new Vector2D(width, maxHeight);
  }

  public final Vector2D getBounds() {
    return bounds;
  }

  public final void paint(Graphics g, int x, int y, int w, int h, ColorScheme colorScheme) {
    
    // Records where this box was last painted, which getInnerBounds returns for later position
    // lookups.
    innerBounds.set(x, y);
    
    Vector focusableChildren = getFocusableChildren();
    
    // The tallest height is recomputed from the children's current bounds rather than read from
    // the stored bounds.
    int maxHeight = 0;
    for (int i = 0; i < focusableChildren.size(); i++) {
      FormItem widget = (FormItem) focusableChildren.elementAt(i);
      if ((int) widget.getBounds().y > maxHeight) {
        maxHeight = (int) widget.getBounds().y;
      }
    }
    
    if ((flags & 1) == 1) {
      for (int i = 0; i < focusableChildren.size(); i++) {
        FormItem item = (FormItem) focusableChildren.elementAt(i);

        if ((flags & 8) == 8) {
          // Centring example: tallest 20 and this child 12 gives y + 4.
          int yOffset = y + ((maxHeight - (int) item.getBounds().y) / 2);
          item.paint(g, x, yOffset, (int) item.getBounds().x, (int) item.getBounds().y, colorScheme);
        } else {
          item.paint(g, x, y, (int) item.getBounds().x, (int) item.getBounds().y, colorScheme);
        }
        
        // Stepping by the shared itemSize keeps columns evenly spaced even if a child reported a
        // different width.
        x += itemSize;
        x += gap;
      }
      
    } else {
      for (int i = 0; i < focusableChildren.size(); i++) {
        FormItem item = (FormItem) focusableChildren.elementAt(i);

        if ((flags & 8) == 8) {
          int yOffset = y + ((maxHeight - (int) item.getBounds().y) / 2);
          item.paint(g, x, yOffset, (int) item.getBounds().x, (int) item.getBounds().y, colorScheme);
        } else {
          item.paint(g, x, y, (int) item.getBounds().x, (int) item.getBounds().y, colorScheme);
        }
        
        x += item.getBounds().x;
        x += gap;
      }
    }
  }

  public final Vector2D getInnerBounds() {
    return innerBounds;
  }
  
  public final FormItem copy() {
    return new Box(this);
  }
}
