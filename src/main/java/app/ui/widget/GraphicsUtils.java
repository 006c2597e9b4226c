/*
 * Static drawing and image helpers: greedy word wrapping against a Font, image loading that logs
 * failures and returns null, and two routines that tile an image over a rectangle. The tiling
 * routines save the Graphics clip, narrow it to the rectangle's overlap with it, draw, then
 * restore it, so callers keep their clip. setMaxSize only stores two static values.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.log.LogWriter;

public final class GraphicsUtils
{
   private static int maxWidth  = 0;
   private static int maxHeight = 0;

   public static void setMaxSize(int w, int h)
   {
      maxWidth = w;
      maxHeight = h;
   }

   // Splits text into lines that fit the given width.

   public static Vector wrapText(Font font, String text, int width)
   {
      // Each element is one wrapped line of text.
      Vector pages = new Vector();

      // Characters collect in curWord; a space moves the word onto curLine, and a newline does the
      // same and then emits the line.
      String curLine = new String();
      String curWord = new String();

      for (int i = 0; i < text.length(); i++)
      {
         char next = text.charAt(i);

         if (next == ' ')
         {
            if (curLine.length() > 0)
            {
               curLine = curLine + " " + curWord;
            }
            else
            {
               curLine = curWord;
            }

            curWord = new String();
            continue;
         }

         if (next == '\n')
         {
            if (curLine.length() > 0)
            {
               curLine = curLine + " " + curWord;
            }
            else
            {
               curLine = curWord;
            }

            pages.addElement(curLine);

            curWord = new String();
            curLine = new String();
            continue;
         }

         // Checked before each character is added. With one unit per character and width 10,
         // "hello world" reaches 'd' with "hello world" at 11 units, so "hello" is emitted and
         // "world" carries over, giving two lines.
         if (curLine.length() > 0 && font.stringWidth(curLine + " " + curWord + next) > width)
         {
            pages.addElement(new String(curLine));
            curLine = new String();
         }

         // Otherwise break the word itself if it is wider than a line.

         else if (font.stringWidth(curWord + next) > width)
         {
            // Breaks inside a word: width 4 and the word "abcdef" emit "abcd", then go on with
            // "ef".
            pages.addElement(new String(curWord));
            curWord = new String();
         }

         // Append the character to the current word.

         curWord = curWord + next;
      }

      // Append any remaining text as new page.

      if (curLine.length() > 0 && curWord.length() > 0)
      {
         pages.addElement(new String(curLine + " " + curWord));
      }
      else if (curWord.length() > 0)
      {
         pages.addElement(curWord);
      }
      else
      {
         pages.addElement(new String(curLine));
      }

      return pages;
   }

   public static Image loadImage(String name)
   {
      try {
         // Image.createImage(String) loads a resource by name; any exception is logged and null is
         // returned, so callers must check for null.
         return Image.createImage(name);
      }
      catch (Exception e)
      {
         LogWriter.getInstance().error("CoolUtils: Error loading image " + name, new Object());
      }

      return null;
   }

   public static Image tryLoadImage(String name)
   {
      try {
         // Behaves as loadImage: failures are logged and yield null.
         Image img = Image.createImage(name);

         return img;
      }
      catch (Exception e)
      {
         LogWriter.getInstance().error("CoolUtils: Error loading image " + name, new Object());
      }

      return null;
   }

   public static int getImageWidth(Image img)
   {
      return img.getWidth();
   }

   public static int getImageHeight(Image img)
   {
      return img.getHeight();
   }

   public static void drawImage(Graphics g, Image img, int x, int y)
   {
      g.drawImage(img, x, y, 0);
   }

   public static void drawRepeatedX(Graphics g, Image img, int x1, int y1, int x2, int y2, int padding)
   {
      int clipX     = g.getClipX();
      int clipY     = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight= g.getClipHeight();

      int x = x1;
      int y = y1;

      int w = x2-x1;
      int h = y2-y1;

      // The target rectangle is cut to the clip; e.g. clip 0,0,100,100 with x1 -10 and x2 50 gives
      // x 0 and w 50.
      if (x < clipX)
      {
         w = w-(clipX-x);
         x = clipX;
      }

      if (y < clipY)
      {
         h = h-(clipY-y);
         y = clipY;
      }

      if (w > clipWidth-(x-clipX))
      {
         w = clipWidth-(x-clipX);
      }

      if (h > clipHeight-(y-clipY))
      {
         h = clipHeight-(y-clipY);
      }

      g.setClip(x, y, w, h);

      // Tiles start at x1, not at the clipped x, so the pattern stays aligned to the rectangle;
      // one row is drawn at y1, with padding pixels of gap after each tile.
      for (int offX = x1; offX < x2; offX += img.getWidth()+padding)
      {
         g.drawImage(img, offX, y1, 0);
      }

      // Restore clipping.

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static void drawTiled(Graphics g, Image img, int x1, int y1, int x2, int y2)
   {
      int clipX     = g.getClipX();
      int clipY     = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight= g.getClipHeight();

      int x = x1;
      int y = y1;

      int w = x2-x1;
      int h = y2-y1;

      if (x < clipX)
      {
         w = w-(clipX-x);
         x = clipX;
      }

      if (y < clipY)
      {
         h = h-(clipY-y);
         y = clipY;
      }

      if (w > clipWidth-(x-clipX))
      {
         w = clipWidth-(x-clipX);
      }

      if (h > clipHeight-(y-clipY))
      {
         h = clipHeight-(y-clipY);
      }

      g.setClip(x, y, w, h);

      // Rows and columns both start at y1 and x1, and the clip set above trims the partial tiles
      // at the far edges.
      for (int offY = y1; offY < y2; offY += img.getHeight())
      {
         for (int offX = x1; offX < x2; offX += img.getWidth())
         {
            g.drawImage(img, offX, offY, 0);
         }
      }

      // Restore clipping.

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
