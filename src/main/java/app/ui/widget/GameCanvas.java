/*
 * Full-screen canvas that routes key and pointer input to a stack of screens and paints the top
 * screen, a status bar and a zoom marker. Pointer input takes one of two paths. A press at the
 * right edge starts a vertical zoom gesture tracked by pressedY. Any other press is forwarded to
 * the stack, and its drags feed velocities for a fling. The fling is stepped in run(), which
 * requeues itself through Display.callSerially and is started by scheduleRepaint. Drag positions
 * reach the stack through paint, by way of the dragged flag. Key codes live in static fields that
 * setKeyProfile switches.
 */
package app.ui.widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import app.engine.event.ResizeEvent;
import app.gps.core.AppSettings;
import app.log.LogWriter;
import app.midlet.FFC;

public final class GameCanvas extends Canvas implements Runnable {
   /**
    * The key codes are static so the isXxxKey tests work without an instance; the constructor and
    * setKeyProfile overwrite them for every caller.
    */
   public static int leftSoftKey = -6;
   public static int rightSoftKey = -7;
   private static int keyUp = -1;
   private static int keyRight = -4;
   private static int keyDown = -2;
   private static int keyLeft = -3;
   private static int keyFire = -5;
   private static int keyNone = 0;
   private static int keyNoneAlt = 0;
   /**
    * Set by each constructor call, so getInstance returns the most recently built canvas, or null
    * before any.
    */
   private static GameCanvas instance = null;
   private RepaintThread repaintThread;
   private ScreenStack layerStack;
   private StatusBar statusBar;
   /**
    * A nonzero mode makes paint draw the status bar.
    */
   private int mode;
   private long lastRepaintTime = 0L;
   /**
    * After a press this holds the press point, and after each drag the previous drag point, so
    * each velocity is the delta between two events.
    */
   private int pressX = 0;
   private int pressY = 0;
   private int dragX = 0;
   private int dragY = 0;
   private boolean dragged = false;
   private MIDlet midlet;
   /**
    * True while a run() loop is queued with callSerially; it keeps scheduleRepaint from starting a
    * second loop.
    */
   private boolean scheduled = false;
   private boolean firstDrag;
   private int velocityX;
   private int velocityY;
   /**
    * Set by the first drag after a normal press; a release within 200 ms of the last drag turns it
    * into inertia.
    */
   private boolean flinging;
   private boolean inertia;
   private long pressTime;
   /**
    * Y of the right-edge press while the zoom gesture is active, otherwise -1; paint,
    * pointerDragged and pointerReleased all branch on it being non-negative.
    */
   private int pressedY;
   private boolean dragStarted;
   private FFC platform;
   /**
    * False until the first handleResize, which does the one-time configuration and launch.
    */
   private boolean sizeInitialized = false;

   public GameCanvas(MIDlet midlet, FFC platform) {
      this.midlet = midlet;
      instance = this;
      this.platform = platform;
      // Puts the shared key codes back to the values that setKeyProfile(1) uses, dropping any
      // profile set on an earlier instance.
      keyFire = -5;
      leftSoftKey = -6;
      rightSoftKey = -7;
      keyUp = -1;
      keyRight = -4;
      keyDown = -2;
      keyLeft = -3;
      keyNone = 0;
      keyNoneAlt = 0;
      this.pressedY = -1;
      this.setFullScreenMode(true);
      this.mode = 0;
      this.statusBar = new StatusBar();
      this.layerStack = new ScreenStack(false);
      this.repaintThread = new RepaintThread();
   }

   public static GameCanvas getInstance() {
      return instance;
   }

   public final void showNotify() {
   }

   public final void hideNotify() {
   }

   public final void resumeRepaint() {
      this.repaintThread.resumeRepaint();
   }

   public final void pauseRepaint() {
      this.repaintThread.pauseRepaint();
   }

   public final void setRootScreen(BaseScreen screen) {
      this.layerStack.setRoot(screen);
   }

   public final void pushScreen(BaseScreen screen) {
      this.layerStack.push(screen);
   }

   public final void popLayer() {
      this.layerStack.pop();
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final int getMode() {
      return this.mode;
   }

   public static boolean isUpKey(int keyCode) {
      // Each test also accepts a key of the numeric keypad.
      return keyCode == keyUp || keyCode == KEY_NUM2;
   }

   public static boolean isRightKey(int keyCode) {
      return keyCode == keyRight || keyCode == KEY_NUM6;
   }

   public static boolean isDownKey(int keyCode) {
      return keyCode == keyDown || keyCode == KEY_NUM8;
   }

   public static boolean isLeftKey(int keyCode) {
      return keyCode == keyLeft || keyCode == KEY_NUM4;
   }

   public static boolean isFireKey(int keyCode) {
      return keyCode == keyFire || keyCode == KEY_NUM5;
   }

   public static boolean isLeftSoftKey(int keyCode) {
      return keyCode == leftSoftKey || keyCode == KEY_NUM1;
   }

   public static boolean isRightSoftKey(int keyCode) {
      return keyCode == rightSoftKey || keyCode == KEY_NUM3;
   }

   public static boolean isNullKey(int keyCode) {
      return keyCode == 0;
   }

   public static boolean isZeroKey(int keyCode) {
      return keyCode == 0;
   }

   public static boolean isStarKey(int keyCode) {
      return keyCode == KEY_STAR || keyCode == 117;
   }

   public static boolean isDigitZeroKey(int keyCode) {
      return keyCode == KEY_NUM0 || keyCode == 109;
   }

   public static boolean isHashKey(int keyCode) {
      return keyCode == KEY_POUND || keyCode == 106;
   }

   /**
    * Every layer is updated before the repaint is requested, so paint sees the new state.
    */
   public final void refresh() {
      this.layerStack.updateAll();
      this.repaint();
   }

   /**
    * Exceptions from a screen are logged here and not passed back to the platform's event thread;
    * the other input handlers do the same.
    */
   protected final void keyPressed(int keyCode) {
      try {
         this.layerStack.keyPressed(keyCode);
         this.repaint();
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in keyPressed: " + e.getMessage(), this);
      }
   }

   protected final void keyRepeated(int keyCode) {
      try {
         this.layerStack.keyReleased(keyCode);
         this.repaint();
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in keyRepeated: " + e.getMessage(), this);
      }
   }

   protected final void sizeChanged(int width, int height) {
      try {
         this.handleResize(new ResizeEvent(width, height));
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in sizeChanged: " + e.getMessage(), this);
      }
   }

   protected final void pointerPressed(int x, int y) {
      try {
         InputHandler handler;
         // The handler checked for isRunning is the layer below the top when there is one,
         // otherwise the top layer.
         if ((handler = this.layerStack.peekBelow()) == null) {
            handler = this.layerStack.top();
         }

         boolean running;
         if (handler != null) {
            running = handler.isRunning();
         } else {
            running = false;
         }

         // a press on the right edge starts the zoom gesture
         if (x > AppConfig.screenWidth - AppConfig.toolbarHeight && BaseScreen.hitTestZone(x, y, true) == 0 && running) {
            // A zoom press is not forwarded to the stack; the press time is stored and dragStarted
            // is reset for the new gesture.
            this.pressedY = y;
            this.pressTime = System.currentTimeMillis();
            this.dragStarted = false;
         } else {
            // For a normal press the stack gets the event at once, and the drag and fling state is
            // cleared so a stale velocity or pending drag from the last gesture is not replayed.
            this.pressX = x;
            this.pressY = y;
            this.dragX = 0;
            this.dragY = 0;
            this.layerStack.pointerPressed(x, y);
            this.firstDrag = true;
            this.inertia = false;
            this.dragged = false;
            this.flinging = false;
            this.pressTime = 0L;
         }

         this.repaint();
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in pointerPressed: " + e.getMessage(), this);
      }
   }

   protected final void pointerDragged(int x, int y) {
      try {
         if (this.pressedY >= 0) {
            // Zooming begins only after the pointer moves more than rowGap pixels vertically from
            // the press, so small jitter does not zoom.
            if (!this.dragStarted && (this.pressedY > y + AppConfig.rowGap || this.pressedY < y - AppConfig.rowGap)) {
               this.dragStarted = true;
               this.layerStack.isBusy();
            }

            if (this.dragStarted) {
               // The factor is measured from the press point, not from the previous event. With
               // screenHeight 320 and pressedY 200, y 160 gives 1 + 40/40 = 2.0 and y 240 gives
               // 1/(1 + 1) = 0.5.
               double factor = 1.0D;
               if (this.pressedY > y) {
                  factor = 1.0D + (double)(this.pressedY - y) / ((double)AppConfig.screenHeight / 8.0D);
               } else if (this.pressedY < y) {
                  factor = 1.0D / (1.0D + (double)(y - this.pressedY) / ((double)AppConfig.screenHeight / 8.0D));
               }

               if (factor != 1.0D) {
                  this.layerStack.advance(factor);
               }
            }
         } else {
            // For a normal drag the position is only stored; paint hands it to the stack, so
            // several drag events between frames collapse into the latest one.
            this.dragX = x;
            this.dragY = y;
            this.dragged = true;
            if (this.firstDrag) {
               // velocityY takes the x delta and velocityX the y delta, and run() adds them back
               // to dragX and dragY in the same pairing. A press at x 100 followed by a drag to
               // 130 gives velocityY 30.
               this.velocityY = this.dragX - this.pressX;
               this.velocityX = this.dragY - this.pressY;
               this.firstDrag = false;
               this.flinging = true;
            } else {
               // Multiplying by 100 and dividing again leaves the delta unchanged, so each later
               // drag also sets the velocity to the movement since the previous drag event.
               this.velocityY = (0 + (this.dragX - this.pressX) * 100) / 100;
               this.velocityX = (0 + (this.dragY - this.pressY) * 100) / 100;
            }

            this.pressX = this.dragX;
            this.pressY = this.dragY;
            // pressTime records the last drag so pointerReleased can tell a quick flick from a
            // drag that stopped before release.
            this.pressTime = System.currentTimeMillis();
         }

         // Drags use scheduleRepaint, which also keeps the run() loop alive.
         this.scheduleRepaint();
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in pointerDragged: " + e.getMessage(), this);
      }
   }

   protected final void pointerReleased(int x, int y) {
      try {
         if (this.pressedY >= 0) {
            if (this.dragStarted) {
               this.layerStack.isFocusLocked();
            } else {
               this.layerStack.hasOverlay();
            }

            // Clearing pressedY ends the zoom gesture, and the next paint no longer draws the
            // marker.
            this.pressedY = -1;
         } else if (this.flinging && System.currentTimeMillis() < this.pressTime + 200L) {
            this.inertia = true;
         } else {
            this.layerStack.pointerReleased(x, y);
         }

         this.repaint();
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in pointerReleased: " + e.getMessage(), this);
      }
   }

   public final void handleResize(ResizeEvent event) {
      if (!this.sizeInitialized) {
         this.sizeInitialized = true;
         // Sizes are configured here, before onResize reads the fonts; the thread loads the rest.
         AppConfig.configure(event.width, event.height);
         LaunchThread launcher;
         (launcher = new LaunchThread(this, event.width, event.height)).start();
      }

      // This runs on every resize, including the first one after the one-time setup.
      AppConfig.onResize(event.width, event.height);
      this.refresh();
   }

   protected final void paint(Graphics g) {
      try {
         // Painting happens only when the clip matches the configured screen size; any other clip
         // size goes to sizeChanged as a new screen size and nothing is drawn.
         if (g.getClipHeight() == AppConfig.screenHeight && g.getClipWidth() == AppConfig.screenWidth) {
            System.currentTimeMillis();
            // The latest stored drag position, or fling step, is delivered to the stack once per
            // frame.
            if (this.dragged) {
               this.layerStack.pointerDragged(this.dragX, this.dragY);
               this.dragged = false;
            }

            BaseScreen screen;
            if ((screen = (BaseScreen)this.layerStack.top()) != null) {
               boolean fullPaint = true;

               // The background, status bar and screen are drawn in separate try blocks, so a
               // failure in one still lets the later ones paint.
               try {
                  if (screen != null) {
                     // The background is painted only for a screen that reports isAcceptingInput.
                     if (screen.isAcceptingInput()) {
                        screen.paintBackground(g, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight, true);
                     }
                  } else {
                     LogWriter.getInstance().error("no error, but av==null (2)", this);
                     g.setColor(0);
                     g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
                  }
               } catch (Exception e) {
                  LogWriter.getInstance().error("Exception (CoolScreenmanager.updateGraphics 2): " + e.toString() + ", " + e.getMessage(), this);
                  if (LogWriter.printToConsole) {
                     e.printStackTrace();
                  }
               }

               try {
                  if (this.mode != 0) {
                     this.statusBar.paint(g, AppConfig.screenWidth);
                  }
               } catch (Exception e) {
                  LogWriter.getInstance().error("Exception (CoolScreenmanager.updateGraphics 3): " + e.toString() + ", " + e.getMessage(), this);
               }

               try {
                  if (screen != null) {
                     screen.paint(g, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight, fullPaint);
                  } else {
                     LogWriter.getInstance().error("no error, but av==null (4)", this);
                  }
               } catch (Exception e) {
                  LogWriter.getInstance().error("Exception (CoolScreenmanager.updateGraphics 4): " + e.toString() + ", " + e.getMessage(), this);
               }
            } else {
               // No screen is on the stack yet, so a plain loading view is drawn.
               g.setColor(AppConfig.colorMuted);
               g.fillRect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
               g.setColor(14606046);
               g.setFont(AppConfig.textFont.font);
               // Anchor 17 is Graphics.HCENTER | TOP, which centres the text horizontally at four
               // fifths of the screen height.
               g.drawString("Loading ...", AppConfig.screenWidth / 2, AppConfig.screenHeight * 4 / 5, 17);
            }

            if (this.pressedY >= 0) {
               // The zoom marker is drawn last, at the right edge below barHeight, for as long as
               // a zoom gesture is active.
               g.drawImage(AppConfig.zoomerImage, AppConfig.screenWidth - AppConfig.zoomerImage.getWidth() - AppConfig.margin, AppConfig.barHeight, 0);
            }

            System.currentTimeMillis();
         } else {
            this.sizeChanged(g.getClipWidth(), g.getClipHeight());
         }
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in paint: " + e.getMessage(), this);
      }

   }

   public final void redraw() {
      this.repaint();
   }

   public final void scheduleRepaint() {
      // Each call pushes back the run() loop's 10-second idle timeout and starts the loop if none
      // is queued.
      this.lastRepaintTime = System.currentTimeMillis();
      this.repaint();
      if (!this.scheduled) {
         this.scheduled = true;
         Display.getDisplay(this.midlet).callSerially(this);
      }

   }

   public final void setRepaintInterval(int value) {
      this.repaintThread.setInterval(value);
   }

   public final StatusBar getStatusBar() {
      return this.statusBar;
   }

   public final void setKeyProfile(int profile) {
      // Profiles 0 and 3 map navigation to digit keys, and 1 and 2 map it to device codes. Any
      // other value keeps the current codes but is still saved to the settings. Under profile 0
      // isUpKey still matches only KEY_NUM2, because both of its comparisons test that key.
      switch(profile) {
      case 0:
      case 3:
         leftSoftKey = KEY_NUM1;
         rightSoftKey = KEY_NUM3;
         keyUp = KEY_NUM2;
         keyRight = KEY_NUM6;
         keyDown = KEY_NUM8;
         keyLeft = KEY_NUM4;
         keyFire = KEY_NUM5;
         break;
      case 1:
         leftSoftKey = -6;
         rightSoftKey = -7;
         keyUp = -1;
         keyRight = -4;
         keyDown = -2;
         keyLeft = -3;
         keyFire = -5;
         break;
      case 2:
         leftSoftKey = -21;
         rightSoftKey = -22;
         keyUp = -1;
         keyRight = -5;
         keyDown = -6;
         keyLeft = -2;
         keyFire = -20;
         break;
      default:
         break;
      }

      AppSettings.getInstance().setPhoneModel(profile);
   }

   public final void requestLight() {
      this.repaintThread.requestLight();
   }

   public final void setKeepLightOn(boolean enabled) {
      this.repaintThread.setKeepLightOn(enabled);
   }

   public final void run() {
      try {
         long now = System.currentTimeMillis();
         // fling: halve the velocity each frame until it reaches zero
         if (this.inertia) {
            // Integer halving truncates toward zero, so a velocity of 30 goes 15, 7, 3, 1, 0 and
            // moves dragX by 26 in all; -30 ends at zero the same way.
            this.velocityY = this.velocityY * 50 / 100;
            this.dragX += this.velocityY;
            this.velocityX = this.velocityX * 50 / 100;
            this.dragY += this.velocityX;
            // While movement remains, dragged makes the next paint pass the moved position to the
            // stack; at zero the fling ends with the deferred release.
            if (this.velocityY > 0 || this.velocityY < 0 || this.velocityX > 0 || this.velocityX < 0) {
               this.dragged = true;
            } else {
               this.inertia = false;
               this.layerStack.pointerReleased(this.dragX, this.dragY);
            }
         } else {
            this.dragged = false;
         }

         this.repaint();
         // The loop stops only after 10 s without a scheduleRepaint call and with no fling step
         // pending. Clearing scheduled lets the next scheduleRepaint start it again; otherwise the
         // loop queues itself for the next serial call.
         if (now - this.lastRepaintTime >= 10000L && !this.dragged) {
            this.scheduled = false;
         } else {
            Display.getDisplay(this.midlet).callSerially(this);
         }
      } catch (Exception e) {
         LogWriter.getInstance().error("Exception in run: " + e.getMessage(), this);
      }

   }
}
