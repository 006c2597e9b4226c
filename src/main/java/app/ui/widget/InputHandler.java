/*
 * Contract for a component that takes key, pointer and scale input and reports its lifecycle
 * state; each handle method returns a boolean to its caller.
 */
package app.ui.widget;

public interface InputHandler
{
   public void setActive(boolean flag);

   public void reset();
   public boolean isBusy();

   public boolean handleKeyPress(int key);
   public boolean handleKeyRelease(int key);

   public boolean handlePointerPress(int x, int y);
   public boolean handlePointerRelease(int x, int y);
   public boolean handlePointerDrag(int x, int y);

   public boolean handleScale(double scale);

   public boolean isDone();
   public boolean isRunning();
   public boolean isPaused();
}
