package app.ui.navigation;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A Screen stack. Comparable to calling {@linkplain Display#setCurrent(Displayable)}
 * with the exception that the replaced displays are remembered in a stack-like
 * fashion. {@linkplain #pop()} leads to a previous screen and by that does the
 * same as the {@linkplain Display#setCurrent(Displayable)} method.
 * 
 * Screen stack:
 * 
 * NULL &larr; A &larr; B
 * 
 */
public final class ScreenStack {
	
  
  private Display display;
  
  /** Current root screen for this stack. @see Displayable */
  private Displayable rootScreen; 
  
  
  /**
   * Pushed screens, oldest first; the root is held apart and never stored here.
   */
  private Vector screens;  
  
  
  
  public ScreenStack(Display d) {
    this.display = d;
    this.screens = new Vector();
    rootScreen = null;
  }    
  
  /**
   * Sets the root screen for this Canvas stack. Screens can also
   * be added to the stack prior setting the root screen. The root screen
   * is shown at once only if no other screen is on the stack.
   * 
   * @param current next root display
   */
  public final void setRoot(Displayable current) {
    rootScreen = current;
    // Pushed screens take priority, so the new root shows only once pop empties the stack.
    if(screens.size()==0)
      display.setCurrent(rootScreen);
  }
  
  public final void push(Displayable canvas) {
    screens.addElement(canvas);
    display.setCurrent(canvas);
  }
  
  public final void pop() {
    // Must follow at least one push: on an empty stack removeElementAt(-1) throws.
    screens.removeElementAt(screens.size()-1);
    if(screens.size()>0)
      display.setCurrent((Displayable) screens.elementAt(screens.size()-1));
    else if(rootScreen != null)
      display.setCurrent(rootScreen);
  }  
  
}
