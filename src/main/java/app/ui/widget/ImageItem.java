/*
 * Form item that shows one image, or a fixed empty area when built from a width and height. It has
 * no children, so it is always its own first and last navigation stop, and it takes no input. Its
 * size comes from setBounds and its position from the last paint.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.gps.geometry.Vector2D;

public class ImageItem implements FormItem {
	private Image image;

	private int width;

	private Vector2D size = null;
	private Vector2D position = null;

	/**
	 * width keeps the natural image width for getLength; image must not be null here.
	 */
	public ImageItem(Image image) {
		this.image = image;
		this.width = image.getWidth();
	}

	public ImageItem(ImageItem other) {
		this.image = other.image;
		this.width = other.width;
		this.size = other.size;
	}

	/**
	 * Placeholder with no image: its size is fixed here, and setBounds leaves it unchanged.
	 */
	public ImageItem(int width, int height) {
		this.image = null;
		this.width = width;
		this.size = new Vector2D(width, height);
	}

	public final int getLength() {
		return width;
	}

	/**
	 * Clamps the image width to the offered width and keeps the image height; a 100-pixel-wide
	 * image offered 80 gets size (80, image height).
	 */
	public final void setBounds(int width, int height) {
		if (image != null) {
			int w = image.getWidth();
			if (width < w) {
				w = width;
			}

			size = new Vector2D(w, image.getHeight());
		}
	}

	public final Vector2D getBounds() {
		return size;
	}

	public void setFocused(boolean focused) {
		;
	}

	public final void paint(Graphics g, int contentX, int contentY,
			int width, int height, ColorScheme appearance) {
		this.position = new Vector2D(contentX, contentY);

		if (image != null)
			g.drawImage(image, contentX, contentY, 0);
	}

	/**
	 * Returns the top-left corner from the last paint, or null before the first paint.
	 */
	public final Vector2D getInnerBounds() {
		return position;
	}

	public final boolean isFocusable() {
		return true;
	}

	public final boolean contains(FormItem item) {
		return false;
	}

	public final FormItem first() {
		return this;
	}

	public final FormItem last() {
		return this;
	}

	public final FormItem next(FormItem child) {
		return null;
	}

	public final FormItem previous(FormItem child) {
		return null;
	}

	public final boolean isContainer() {
		return true;
	}

	public FormItem copy() {
		return new ImageItem(this);
	}


	public final MenuItem findAt(int x, int y) {
		return null;
	}

	public final ScrollPane hitTest(int x, int y) {
		return null;
	}

	public final void setImage(Image image) {
		this.image = image;
	}
}
