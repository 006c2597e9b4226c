/*
 * Callbacks for pressing, releasing, dragging and focusing items within a form.
 */
package app.ui.widget;

public interface InputListener {
	public void onPress(MenuItem pressedItem);
	public void onFocus(FormItem focusedItem);
	public void onRelease(MenuItem pressedItem);
	public void onDrag(MenuItem item);
}
