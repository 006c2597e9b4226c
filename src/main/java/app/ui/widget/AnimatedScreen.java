/*
 * Base for screens drawn frame by frame. On start it posts a priority change and a repaint
 * interval taken from the configured frame rate. Painting goes to the subclass's drawFrame. The
 * star, hash and zero keys become onLeft, onRight and onFire calls, but only for keys the
 * superclass leaves unhandled.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.engine.Engine;
import app.engine.event.SetInterval;
import app.engine.event.SetPriority;
import app.gps.core.AppSettings;

public abstract class AnimatedScreen extends BaseScreen {

  private int frameDelay;

  public void onStart() {
    
    Engine.getInstance().post(new SetPriority(2));
    
    frameDelay = AppSettings.getInstance().getFps();
    // For example, a setting of 25 fps posts 1000 / 25 = 40, and a setting of zero would throw
    // ArithmeticException.
    Engine.getInstance().post(new SetInterval(1000 / frameDelay));
  }

  public abstract void onLeft();

  public abstract void onRight();

  public abstract void onFire();

  public abstract void drawFrame(Graphics g, int x, int y, int w, int h, boolean focused);

  public final void paintBackground(Graphics g, int x, int y, int w, int h, boolean focused) {
    drawFrame(g, x, y, w, h, focused);
  }

  public boolean handleKeyPress(int keyCode) {

    // The superclass sees each key first, and only unhandled keys reach the mappings below.
    if (super.handleKeyPress(keyCode)) {
      return true;
    }

    if (GameCanvas.isDigitZeroKey(keyCode)) {
      onFire();
      
    } else if (GameCanvas.isHashKey(keyCode)) {
      onRight();
      
    } else if (GameCanvas.isStarKey(keyCode)) {      
      onLeft();
    } 
    else {

      return false;
    }

    return true;
  }

  /**
   * Release repeats the left and right calls for star and hash, so one press and release of star
   * calls onLeft twice; zero is ignored on release.
   */
  public boolean handleKeyRelease(int keyCode) {
    
    if (GameCanvas.isHashKey(keyCode)) {
      onRight();
    } 
    else if (GameCanvas.isStarKey(keyCode)) {
      onLeft();
    } 
    else {
      return false;
    }

    return true;
  }

  public final boolean isPaused() {
    onFire();
    return true;
  }
  
  public final boolean isRunning() {
    if(isStackEmpty()) {
      return true;
    }
    
    return false;
  }
  
  public final void reset() {
    super.reset();
  }
}
