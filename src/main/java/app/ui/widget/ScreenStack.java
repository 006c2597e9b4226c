/*
 * Keeps a stack of input handlers whose last element is the screen on top. Key, pointer and timing
 * events and the state queries go only to the top screen, and each returns false when the stack is
 * empty. Painting walks the whole stack from bottom to top, so upper screens draw over lower ones.
 * Every change to the stack asks GameCanvas to redraw.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScreenStack {
	/**
	 * Index 0 is the bottom screen; lastElement is the top.
	 */
	private Vector screens;
	private boolean pauseBelow;

	public ScreenStack(boolean pauseBelow) {
		this.screens = new Vector();
		this.pauseBelow = pauseBelow;
	}

	/**
	 * Drops every screen, then pushes screen as the only one.
	 */
	public final void setRoot(InputHandler screen) {
		screens.removeAllElements();
		push(screen);
	}

	public final void push(InputHandler screen) {
		if (screens.size() > 0 && pauseBelow) {
			screen.setActive(true);
		}
		screens.addElement(screen);

		GameCanvas.getInstance().redraw();
	}

	/**
	 * index must be between 0 and the current size or Vector throws; 0 places the screen under all
	 * others.
	 */
	public final void insertAt(InputHandler screen, int index) {
		screens.insertElementAt(screen, index);

		GameCanvas.getInstance().redraw();
	}

	/**
	 * The stack must not be empty, since removeElementAt(-1) throws on an empty Vector.
	 */
	public final void pop() {
		screens.removeElementAt(screens.size() - 1);

		GameCanvas.getInstance().redraw();
	}

	public final InputHandler top() {
		if (screens.size() == 0)
			return null;

		return (InputHandler) screens.lastElement();
	}

	/**
	 * Returns the screen directly under the top, or null when fewer than two are stacked.
	 */
	public final InputHandler peekBelow() {
		if (screens.size() < 2)
			return null;

		return (InputHandler) screens.elementAt(screens.size() - 2);
	}

	public final boolean keyPressed(int keyCode) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handleKeyPress(keyCode);
		}

		return false;
	}

	public final boolean keyReleased(int keyCode) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handleKeyRelease(keyCode);
		}

		return false;
	}

	public final void paint(Graphics g, int width, int height,
			int canvasWidth, int canvasHeight, ColorScheme appearance) {
		// Index 0 is painted first, so the top screen ends up drawn last, over the rest.
		for (int i = 0; i < screens.size(); ++i) {
			((Window) screens.elementAt(i)).paint(g, width, height, canvasWidth, canvasHeight);
		}
	}

	public final boolean isNotEmpty() {
		return screens.size() > 0;
	}

	public final boolean pointerPressed(int x, int y) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handlePointerPress(x, y);
		}

		return false;
	}

	public final boolean pointerReleased(int x, int y) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handlePointerRelease(x, y);
		}

		return false;
	}

	public final boolean pointerDragged(int x, int y) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handlePointerDrag(x, y);
		}

		return false;
	}

	/**
	 * Resets every screen from the bottom up; Windows also get a new layout, with the value passed
	 * capped at AppConfig.screenWidth.
	 */
	public final void updateAll() {
		for (int i = 0; i < screens.size(); ++i) {
			if (screens.elementAt(i) instanceof Window) {
				Window screen = ((Window) screens.elementAt(i));
				screen.reset();
				int w = screen.getPreferredHeight();
				if (w > AppConfig.screenWidth)
					w = AppConfig.screenWidth;
				screen.layout(w);
			} else {
				((InputHandler) screens.elementAt(i)).reset();
			}
		}
	}

	public final boolean isBusy() {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).isBusy();
		}

		return false;
	}

	public final boolean advance(double seconds) {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).handleScale(seconds);
		}

		return false;
	}

	public final boolean isFocusLocked() {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).isDone();
		}

		return false;
	}

	public final boolean hasOverlay() {
		if (screens.size() > 0) {
			return ((InputHandler) screens.lastElement()).isPaused();
		}

		return false;
	}
}
