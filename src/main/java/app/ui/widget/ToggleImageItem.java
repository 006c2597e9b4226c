package app.ui.widget;

import javax.microedition.lcdui.Image;

/**
 * An icon with a second image shown while its row has the focus (the white icon on the orange
 * row).
 */
public final class ToggleImageItem extends ImageItem {
	private Image normal;
	private Image focused;

	public ToggleImageItem(Image normal, Image focused) {
		super(normal);
		this.normal = normal;
		this.focused = focused;
	}

	/**
	 * A blank of the given size.
	 */
	public ToggleImageItem(int width, int height) {
		super(width, height);
	}

	public ToggleImageItem(ToggleImageItem other) {
		super(other);
		this.normal = other.normal;
		this.focused = other.focused;
	}

	public final FormItem copy() {
		return new ToggleImageItem(this);
	}

	/**
	 * Takes over the other item's images, keeping this instance in place in its layout.
	 */
	public final void copyFrom(ToggleImageItem other) {
		this.normal = other.normal;
		this.focused = other.focused;
		setImage(this.normal);
	}

	public final void setFocused(boolean f) {
		if (this.normal != null) setImage(f ? this.focused : this.normal);
	}
}
