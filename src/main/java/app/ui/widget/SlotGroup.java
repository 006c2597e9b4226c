/*
 * Holds a fixed array of six component groups. Each group is filled with addToSlot and emptied
 * with clearSlot. Drawing, reset and state changes go to every slot in index order, and
 * measureWidth reports the widest slot.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;

public final class SlotGroup implements app.ui.widget.Widget {

  private int slotCount;
  private boolean visible = true;
  private boolean enabled = true;
  
  private ComponentGroup[] slots;

  public SlotGroup(int index) {
    this.slotCount = 6;
    slots = new ComponentGroup[slotCount];
    
    for(int i = 0; i < slotCount; i++) {
      slots[i] = new ComponentGroup();
    }
  }

  public void prepare() {

  }
  
  /**
   * index must be between 0 and 5; other values throw ArrayIndexOutOfBoundsException.
   */
  public void addToSlot(Widget widget, int index) {
    slots[index].addChild(widget);
  }
  
  public void reset() {
    for(int i = 0; i < slotCount; i++) {
      slots[i].reset();
    }
  }

  public boolean isSelectable() {
    for(int i = 0; i < slotCount; i++) {
      slots[i].isSelectable();
    }
    
    return false;
  }

  public void draw(Graphics g, Vector2D pos, Vector2D size, long ticksMillis, int indexInParent) {
    for(int i = 0; i < slotCount; i++) {
      // Every slot draws at the same position and size, so later slots draw over earlier ones
      // where they overlap.
      slots[i].draw(g, pos, size, ticksMillis, indexInParent);
    }
  }

  public Widget withBounds(Vector2D bounds) {
    // Searches from the last slot back, matching the draw order, so a slot drawn on top wins when
    // several match.
    for(int i = slotCount-1; i >= 0; i--) {
      Widget result;
      if((result = slots[i].withBounds(bounds)) != null) {
        return result;
      }
    }
    
    return null;
  }

  public long measureWidth(PositionGame styleMetrics) {
    long maxWidth = 0;
    
    for(int i = 0; i < slotCount; i++) {
      long width = slots[i].measureWidth(styleMetrics);
      if(width > maxWidth) {
        maxWidth = width;
      }
    }
    
    return maxWidth;
  }

  public void setFocused(boolean focused) {
    // The focus flag is stored in visible, which isEnabled reports.
    visible = focused;
  }

  public boolean isEnabled() {
    return visible;
  }

  public boolean isHighlighted() {
    return enabled;
  }

  public PositionGame getWorldPosition() {
    return null;
  }

  public int getIndex() {
    return 0;
  }

  public boolean isPressed() {
    return false;
  }

  public void clearSlot(int slotIndex) {
    slots[slotIndex].clear();
  }

  public void setState(int state) {
    for(int i = 0; i < slotCount; i++) {
      slots[i].setState(state);
    }
  }
}
