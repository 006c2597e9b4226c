/*
 * Background thread that repaints the GameCanvas singleton at a set interval while active, and
 * keeps the display backlight on when asked. The constructor starts it. resumeRepaint,
 * pauseRepaint and setInterval all synchronize on lock, the object the loop waits on, so resuming
 * wakes a paused thread at once. Light requests go through lightLock and are served in the same
 * loop after each repaint step.
 */
package app.ui.widget;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;

import app.log.LogWriter;

public final class RepaintThread extends Thread
{
   private boolean active    = false;   // Should the canvas be repainted?
   private boolean stopped   = false;   // Has thread been stopped?
   private Object  lock      = new Object();
   private int     intervalMs = 1000;
   private int     repaintCount = 0;

   /**
    * Time of the last repaint; each wait is measured from it, so repaints follow the interval even
    * when a wait ends early.
    */
   private long    lastRepaintTime = System.currentTimeMillis();

   private boolean lightsSupported;
   private long    lastLightTime = 0;
   private boolean keepLightOn = false;

   private boolean lightRequested = false;
   private Object  lightLock = new Object();

   public RepaintThread()
   {
      super();

      lightsSupported = false;

      try
      {
         // Probes for the Nokia DeviceControl class by name; if loading it throws, lightsSupported
         // stays false and the light step is skipped.
         Class.forName("com.nokia.mid.ui.DeviceControl");
         lightsSupported = true;
      }
      catch (Exception e)
      {
         lightsSupported = false;
      }

      // Starts run as soon as the fields are set; run repaints once before checking whether
      // repainting is active.
      start();
   }

   public final void resumeRepaint()
   {
      synchronized(lock)
      {
         active = true;
         lock.notify();
      }
   }

   public final void pauseRepaint()
   {
      synchronized (lock)
      {
         active = false;
      }
   }

   public final void setInterval(int interval)
   {
      synchronized(lock)
      {
         intervalMs = interval;
      }
   }

   public final void setKeepLightOn(boolean v)
   {
      synchronized (lightLock)
      {
         keepLightOn = v;
      }
   }

   public final void requestLight()
   {
      synchronized (lightLock)
      {
         lightRequested = true;
      }
   }

   public final void run()
   {
      ((Canvas) GameCanvas.getInstance()).repaint();

      for (;;)
      {
         try
         {
            synchronized(lock)
            {
               // Pause if execution is disabled.

               if (active == false)
               {
                  try {
                     lock.wait();
                  }
                  catch (InterruptedException e) { }
               }
               else
               {
                  long ms = System.currentTimeMillis();
                  // Time left before the next repaint; e.g. interval 1000 with the last repaint
                  // 300 ms ago waits 700 ms.
                  long deltaMs = intervalMs-(ms-lastRepaintTime);

                  if (deltaMs > 0)
                  {
                     try {
                        lock.wait(deltaMs);
                     }
                     catch (InterruptedException e) { }
                  }

                  ms = System.currentTimeMillis();

                  // Checked again because a notify or interval change can end the wait early; then
                  // no repaint happens and the next pass waits for the rest.
                  if (ms-lastRepaintTime >= intervalMs)
                  {
                     ((Canvas) GameCanvas.getInstance()).repaint();
                     lastRepaintTime = ms;
                  }

                  repaintCount = 0;
               }
            }

            synchronized (lightLock)
            {
               // The light is set at most once every 5000 ms; a request is cleared when seen even
               // if that window blocks it.
               if (lightsSupported && (keepLightOn || lightRequested))
               {
                  lightRequested = false;
                  long ms = System.currentTimeMillis();

                  if (lastLightTime+5000 < ms)
                  {
                     // DeviceControl.setLights sets light 0, the display backlight, to full level
                     // 100.
                     DeviceControl.setLights(0, 100);
                     lastLightTime = ms;
                  }
               }
            }
         }
         // Exceptions are logged and the loop keeps running.

         catch (Exception e)
         {
            LogWriter.getInstance().error("Exception (UpdateThread.run): " +
               e.toString() + ", " + e.getMessage(), this);
         }
      }
   }
}
