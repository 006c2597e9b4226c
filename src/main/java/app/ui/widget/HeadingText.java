/*
 * Draws a non-interactive heading in the bold font: it is laid out like ItemContainer but pushed a
 * quarter line lower, paints its lines as plain text, ignores focus and returns null from both hit
 * tests.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

public final class HeadingText extends ItemContainer {
   public HeadingText(String text) {
      super(text, AppConfig.boldFont);
      this.setStyle(AppConfig.boldFont);
   }

   private HeadingText(HeadingText other) {
      super(other);
      this.setStyle(AppConfig.boldFont);
   }

   public final void setBounds(int x, int y) {
      super.setBounds(x, y);
      // With lineHeight 20 the layout's y grows by 5 after the base layout, and notifyChanged then
      // posts an event if that differs from the previous layout.
      this.layout.y += (long)(this.style.lineHeight / 4);
      this.notifyChanged();
   }

   public final void paint(Graphics g, int x, int y, int width, int height, ColorScheme scheme) {
      g.setColor(scheme.background.resolveColor(null));
      super.paintChildren(g, x, y, width);
   }

   public final void setFocused(boolean focused) {
   }

   public final FormItem copy() {
      return new HeadingText(this);
   }

   public final MenuItem findAt(int x, int y) {
      return null;
   }

   public final ScrollPane hitTest(int x, int y) {
      return null;
   }
}
