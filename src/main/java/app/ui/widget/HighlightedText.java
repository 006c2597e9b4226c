/*
 * Text item that sets the drawing color before the inherited paint runs. It uses the scheme's text
 * color while focused, unless the focus color has been turned off, else its own ColorRef resolved
 * against the scheme, else the scheme's background color. setBounds also calls notifyChanged after
 * the inherited layout.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

public class HighlightedText extends ItemContainer
{
   private boolean highlighted = false;
   private ColorRef colorScheme = null;
   private boolean focusColorEnabled = true;

   public HighlightedText(String txt)
   {
      super(txt, AppConfig.defaultFont);

      setStyle(AppConfig.defaultFont);
   }

   public HighlightedText(String txt, TextFont font)
   {
      super(txt, font);

      setStyle(font);
   }

   public HighlightedText(String txt, TextFont font, ColorRef scheme)
   {
      super(txt, font);

      setStyle(font);

      colorScheme = scheme;
   }

   public HighlightedText(HighlightedText other)
   {
      super(other);

      // Only the ColorRef is carried over; highlighted and focusColorEnabled start at their field
      // defaults in the copy.
      colorScheme = other.colorScheme;
   }

   public final void disableFocusColor(boolean v)
   {
      focusColorEnabled = false;
   }

   public final void setBounds(int len, int max)
   {
      super.setBounds(len, max);
      notifyChanged();
   }

   public final void paint(Graphics g, int x, int y, int len, int max, ColorScheme cs)
   {
      if (highlighted && focusColorEnabled)
      {
         // Resolved with null, while the own-ColorRef branch below resolves against cs.
         g.setColor(cs.text.resolveColor(null));
      }
      else if (colorScheme != null)
      {
         g.setColor(colorScheme.resolveColor(cs));
      }
      else
      {
         g.setColor(cs.background.resolveColor(null));
      }

      super.paint(g, x, y, len, max, cs);
   }

   public final void setFocused(boolean h)
   {
      highlighted = h;
   }

   public final FormItem copy()
   {
      return new HighlightedText(this);
   }
}
