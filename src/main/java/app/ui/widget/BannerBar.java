/*
 * Header that paints a band of tiled image below a bar strip, with all sizes taken from AppConfig
 * and a ColorScheme fixed when it is built. The title, icon and opacity setters do nothing, and
 * isLaidOut always reports false.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

public final class BannerBar implements Header
{
   private ColorScheme style;

   public BannerBar()
   {
      style = new ColorScheme();
      style.shadow = new ColorRef(0x000000, (byte) 0);
      style.border = new ColorRef(0xffffff, (byte) 0);
      style.background = new ColorRef(0xffffff, (byte) 0);
   }

   private BannerBar(BannerBar other)
   {
      // The copy shares the same ColorScheme instance, so a change to one's appearance shows in
      // both.
      style = other.style;
   }

   public final int getMinWidth()
   {
      return AppConfig.smallMargin;
   }

   public final int getMaxWidth()
   {
      return AppConfig.smallMargin;
   }

   public final int getMinHeight()
   {
      return AppConfig.smallMargin + AppConfig.barHeight;
   }

   public final int getMaxHeight()
   {
      return AppConfig.smallMargin;
   }

   public final void paint(Graphics g, int x, int y, int len, int max)
   {
      // The top barHeight rows are left unpainted; e.g. y 100, barHeight 20 and max 60 tile rows
      // 120 to 159 across len pixels.
      GraphicsUtils.drawTiled(g, AppConfig.popupBlueTrans, x, y + AppConfig.barHeight, x + len, y + max);
   }

   public final ColorScheme getAppearance()
   {
      return style;
   }

   public final Header copy()
   {
      return new BannerBar(this);
   }

   public final boolean isLaidOut()
   {
      return false;
   }

   public final void setOpaque(boolean flag)
   {
   }

   public final void setIconVisible(boolean flag)
   {
   }

   public final void setTitle(String title)
   {
   }
}
