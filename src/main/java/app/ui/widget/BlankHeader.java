/*
 * Header with set size limits and no drawing of its own beyond HighlightFrame. Its widths come
 * from a spacing of one eightieth of AppConfig.screenWidth, and its height ranges from zero to a
 * tenth of AppConfig.screenHeight.
 */
package app.ui.widget;

public final class BlankHeader extends HighlightFrame {
	private int spacing;

	public BlankHeader() {
		// Example: screenWidth 240 gives spacing 3, a minimum width of 12 and a maximum width of
		// 12 + AppConfig.infoY.
		spacing = AppConfig.screenWidth / 80;
	}

	public BlankHeader(ColorScheme appearance) {
		super(appearance);
		spacing = AppConfig.screenWidth / 80;
	}

	public BlankHeader(boolean outer) {
		super(outer);
		spacing = AppConfig.screenWidth / 80;
	}

	private BlankHeader(BlankHeader other) {
		super(other);
		spacing = other.spacing;
	}

	public final int getMinWidth() {
		return (spacing << 2);
	}

	public final int getMaxWidth() {
		return (spacing << 2) + AppConfig.infoY;
	}

	public final int getMinHeight() {
		return 0;
	}

	public final int getMaxHeight() {
		return AppConfig.screenHeight / 10;
	}

	public final Header copy() {
		return new BlankHeader(this);
	}
}
