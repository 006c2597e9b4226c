/*
 * Wraps one child in a vertically scrolling viewport with a scrollbar strip on the right.
 * setBounds lays the child out narrower by that strip and makes the viewport height the smaller of
 * the child's height and the offered height. scrollBy and scrollToChild move only targetOffset,
 * and paint copies that into scrollOffset before drawing the child shifted up. paint also stores
 * the pane's screen origin, which scrollToChild and hitTest compare against, so both depend on a
 * prior paint.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public final class ScrollPane implements ParentNode {
  
  private FormItem child;
  /**
   * Offset actually used for drawing; only paint updates it, from targetOffset.
   */
  private int scrollOffset;
  /**
   * Requested offset in pixels down from the child's top; the scroll methods change only this.
   */
  private int targetOffset;
  private int childLength;
  /**
   * Visible size; its y is overwritten with the painted height on every paint.
   */
  private Vector2D viewport;
  /**
   * Screen position of the pane at the last paint, zero until the first one.
   */
  private Vector2D childBounds;
  private int scrollMode;  // 0=scroll, 1=align-bottom, other=vertical-center

  public ScrollPane(FormItem child) {
    this.child = child;
    scrollOffset = 0;
    targetOffset = 0;
    childBounds = new Vector2D();
    scrollMode = 0;
    viewport = new Vector2D();
    reset();
  }

  private ScrollPane(ScrollPane source) {
    // The child is copied, but reset() then zeroes both offsets, so the copied offsets do not
    // survive.
    this.child = source.child.copy();
    this.scrollOffset = source.scrollOffset;
    this.targetOffset = source.targetOffset;
    childBounds = new Vector2D();
    scrollMode = source.scrollMode;
    viewport = new Vector2D();
    reset();
  }
  
  public void setScrollMode(int mode) {
    scrollMode = mode;
  }

  public void insertChild(FormItem parent, FormItem item) {
    // no-op
  }
  
  public void scrollToChild(FormItem item) {
    // An item not painted yet has no position to scroll to.
    if(item == null || item.getInnerBounds() == null) {
      return;
    }
    
    // top is the item's last painted screen y and bottom is its height, so top + bottom is its
    // lower edge.
    int top = (int) item.getInnerBounds().y;
    int bottom = (int) item.getBounds().y;
    
    // An item above the visible area scrolls up by how far it sits above, e.g. pane at y 40, item
    // at 25, offset 60 gives target 45.
    if(top < childBounds.y) {
      targetOffset = (int) (scrollOffset - (childBounds.y - top));
    } else if(top + bottom > childBounds.y + viewport.y) {
      targetOffset = (int) (scrollOffset + ((top + bottom) - (childBounds.y + viewport.y)));
    }
  }
  
  public void scrollBy(int delta) {
    // A positive delta moves toward the top, since it is subtracted from the offset.
    targetOffset -= delta;
    
    // Clamp: don't scroll above top
    if(targetOffset < 0) {
      targetOffset = 0;
      return;
    }
    
    // Clamp: if child fits in viewport, no scrolling at all
    if(child.getBounds().y <= viewport.y) {
      targetOffset = 0;
      return;
    }
    
    // Clamp: don't scroll below bottom
    if(targetOffset > child.getBounds().y - viewport.y) {
      // The largest offset shows the child's last viewport-height pixels, e.g. child 300 and
      // viewport 120 give 180.
      targetOffset = (int)(child.getBounds().y - viewport.y);
    }
  }

  public void reset() {
    // Adds room for the scrollbar strip to the child's own length.
    childLength = child.getLength() + AppConfig.smallMargin + AppConfig.gap;
    scrollOffset = 0;
    targetOffset = 0;
  }

  public void addChild(FormItem item) {
    this.child = item;
    reset();
  }

  public int getLength() {
    return childLength;
  }

  public void setBounds(int width, int height) {
    // The child is narrowed by the same strip width that paint clips off.
    child.setBounds(width - AppConfig.smallMargin - AppConfig.gap, height);
    
    // Viewport height is capped at the offered height, and a shorter child shrinks it to fit.
    if(child.getBounds().y > height) {
      viewport = new Vector2D(width, height);
    } else {
      viewport = new Vector2D(width, child.getBounds().y);
    }
  }

  public Vector2D getBounds() {
    return viewport;
  }

  public void setFocused(boolean f) {
    child.setFocused(f);
  }

  public void paint(Graphics g, int x, int y, int w, int h, ColorScheme colorScheme) {

    // Pending scroll requests take effect here, so they appear only on the next paint.
    scrollOffset = targetOffset;

    int viewHeight = h;
    
    g.setClip(x, y, w - AppConfig.smallMargin - AppConfig.gap, h);
    
    int contentHeight = (int) child.getBounds().y;
    // Guards the division when the scrollbar position is computed below.
    if(contentHeight == 0) {
      contentHeight = 1;
    }

    // Bottom-align and centre modes apply only when the content fits; taller content scrolls in
    // every mode.
    if(contentHeight <= viewHeight && scrollMode != 0) {
      
      if(scrollMode == 1) {
        // Align bottom
        child.paint(g, x, y + h - contentHeight, w - AppConfig.smallMargin - AppConfig.gap, contentHeight, colorScheme);
      } 
      else {
        // Vertical center
        child.paint(g, x, y + (h - contentHeight) / 2, w - AppConfig.smallMargin - AppConfig.gap, contentHeight, colorScheme);
      }
    } 
    else {
      // Scrolling mode
      child.paint(g, x, y - scrollOffset, w - AppConfig.smallMargin - AppConfig.gap, contentHeight, colorScheme);
    } 
    
    // The clip is widened to the full screen so the scrollbar and later drawing are not cut off.
    g.setClip(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);

    int scrollIndicatorHeight = h;
    boolean drawIndicator;
    if(viewHeight < contentHeight && child.getBounds().y > 0) {
      // Thumb height is the visible fraction of the strip, e.g. view 100 of 400 gives 100 * 100 /
      // 400 = 25.
      scrollIndicatorHeight = (int) (viewHeight * viewHeight / child.getBounds().y);
      drawIndicator = true;
    } else {
      drawIndicator = false;
    }
    
    // Thumb position scales the offset the same way, e.g. offset 200 of 400 in a pane 100 high
    // gives 50.
    int scrollBarY = scrollOffset * h / contentHeight;
    
    if(drawIndicator) {
      g.setColor(AppConfig.colorLight);
      g.fillRect(x + w - AppConfig.gap, y, AppConfig.gap, h);
      
      g.setColor(AppConfig.colorAccent);
      g.fillRect(x + w - AppConfig.gap, y + scrollBarY, AppConfig.gap, scrollIndicatorHeight + 1);
    }

    // Viewport height follows the last painted height, which later scroll clamps and hit tests
    // read.
    viewport.y = h;

    childBounds.set(x, y);
  }

  public Vector2D getInnerBounds() {
    // Returning null makes scrollToChild ignore the pane itself.
    return null;
  }

  public boolean isFocusable() {
    return true;
  }

  public boolean contains(FormItem item) {
    if(item == child) {
      return true;
    }
    
    return child.contains(item);
  }

  public FormItem first() {
    return child.first();
  }

  public FormItem last() {
    return child.last();
  }

  public FormItem next(FormItem item) {
    return child.next(item);
  }

  public FormItem previous(FormItem item) {
    return child.previous(item);
  }

  public boolean isContainer() {
    return true;
  }

  public FormItem copy() {
    return new ScrollPane(this);
  }

  public MenuItem findAt(int x, int y) {
    return child.findAt(x, y);
  }

  public ScrollPane hitTest(int x, int y) {
    // Both edges are inclusive; before the first paint the tested area starts at the origin.
    if(x >= childBounds.x && x <= childBounds.x + viewport.x && y >= childBounds.y && y <= childBounds.y + viewport.y) {
      return this;
    }
    
    return null;
  }
}
