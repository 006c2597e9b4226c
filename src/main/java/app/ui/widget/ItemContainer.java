/*
 * Base for form items whose text is wrapped into a list of TextItem lines. setBounds wraps the
 * text, builds one TextItem per line and records a layout of (x, lines × lineHeight). It keeps the
 * previous layout so notifyChanged can post a LayoutChangedEvent when the height changes. The
 * paint methods draw the lines from the top, one line height apart, and the navigation methods
 * step through the same line list.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Engine;
import app.engine.event.LayoutChangedEvent;
import app.gps.geometry.Vector2D;

public abstract class ItemContainer implements FormItem {
   protected Vector2D layout = null;
   private String text;
   protected TextFont style;
   private Vector2D clipRegion = null;
   private Vector children = new Vector();
   /**
    * focusX stays -1 until the first setBounds; setText re-runs the layout only after that, using
    * the stored coordinates.
    */
   private int focusX = -1;
   private int focusY = 0;
   private int textWidth;
   private Vector2D previousLayout = null;

   public ItemContainer(String text, TextFont style) {
      this.text = text;
      this.setStyle(style);
   }

   /**
    * The copy takes only the text and style; it has no lines and a null layout until setBounds is
    * called on it.
    */
   public ItemContainer(ItemContainer other) {
      this.text = other.text;
      this.setStyle(other.style);
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
      this.measure();
      if (this.focusX != -1) {
         this.setBounds(this.focusX, this.focusY);
      }

   }

   public final TextFont getStyle() {
      return this.style;
   }

   protected final void setStyle(TextFont style) {
      this.style = style;
      this.measure();
   }

   private void measure() {
      // textWidth is the width of the unwrapped text, and getLength returns it.
      this.textWidth = this.style.font.stringWidth(this.text);
   }

   public final int getLength() {
      return this.textWidth;
   }

   public void setBounds(int x, int y) {
      this.focusX = x;
      this.focusY = y;
      Vector lines = GraphicsUtils.wrapText(this.style.font, this.text, x);
      this.children = new Vector();

      for(int i = 0; i < lines.size(); ++i) {
         String line = (String)lines.elementAt(i);
         TextItem item;
         (item = new TextItem(this.style, line)).setBounds(x, y);
         this.children.addElement(item);
      }

      // Three wrapped lines at lineHeight 16 give a y of 48.
      Vector2D newLayout = new Vector2D(x, this.children.size() * (0 + this.style.lineHeight));
      this.previousLayout = this.layout;
      this.layout = newLayout;
   }

   public final void notifyChanged() {
      // Nothing is posted on the first layout, because there is no previous one to compare with.
      if (this.previousLayout != null && this.previousLayout.y != this.layout.y) {
         Engine.getInstance().post(new LayoutChangedEvent());
      }

   }

   public final Vector2D getBounds() {
      return this.layout;
   }

   public void paint(Graphics g, int x, int y, int width, int height, ColorScheme scheme) {
      // The origin of the last paint is kept for getInnerBounds.
      this.clipRegion = new Vector2D(x, y);
      int lineHeight = 0 + this.style.lineHeight;
      int lineY = y;

      for(int i = 0; i < this.children.size(); ++i) {
         TextItem item;
         (item = (TextItem)this.children.elementAt(i)).paint(g, x, lineY, width, lineHeight, scheme);
         lineY += lineHeight;
      }

   }

   public final void paintChildren(Graphics g, int x, int y, int width) {
      this.clipRegion = new Vector2D(x, y);
      int lineHeight = 0 + this.style.lineHeight;
      int lineY = y;

      for(int i = 0; i < this.children.size(); ++i) {
         TextItem item;
         (item = (TextItem)this.children.elementAt(i)).paintText(g, x, lineY, width, lineHeight);
         lineY += lineHeight;
      }

   }

   public final Vector2D getInnerBounds() {
      return this.clipRegion;
   }

   public final boolean isFocusable() {
      return true;
   }

   public final boolean contains(FormItem item) {
      return this.children.contains(item);
   }

   public final FormItem first() {
      return this.children.size() > 0 ? (FormItem)this.children.firstElement() : null;
   }

   public final FormItem last() {
      return this.children.size() > 0 ? (FormItem)this.children.lastElement() : null;
   }

   public final FormItem next(FormItem item) {
      // An item that is not in the list gives index -1, so next returns the first line; on an
      // empty list -1 equals size - 1 and the result is null.
      int index = this.children.indexOf(item);
      return index == this.children.size() - 1 ? null : (FormItem)this.children.elementAt(index + 1);
   }

   public final FormItem previous(FormItem item) {
      int index = this.children.indexOf(item);
      return index == 0 ? null : (FormItem)this.children.elementAt(index - 1);
   }

   public final boolean isContainer() {
      return true;
   }

   public MenuItem findAt(int x, int y) {
      return null;
   }

   public ScrollPane hitTest(int x, int y) {
      return null;
   }

   public abstract void setFocused(boolean focused);

   public abstract FormItem copy();
}
