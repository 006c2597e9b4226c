/*
 * Form item that draws one line of text in a TextFont. Its width is measured once from the string.
 * setBounds fixes its size, and paint records where it was drawn and whether it fell inside the
 * clip; isFocusable reports that clip result. It has no children and is its own navigation stop.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public final class TextItem implements FormItem {
	private String text;
	private TextFont font;
	private Vector2D size = null;
	private Vector2D position = null;
	/**
	 * Set by each paint; false until the item has been painted inside the clip.
	 */
	private boolean inClip = false;

	private int textWidth;

	public TextItem(TextFont font, String text) {
		this.text = text;
		this.font = font;
		this.textWidth = this.font.font.stringWidth(text);
	}

	/**
	 * Copies text and font only; size, position and clip state start empty until the copy is laid
	 * out and painted.
	 */
	private TextItem(TextItem other) {
		this.text = other.text;
		this.font = other.font;
		this.textWidth = this.font.font.stringWidth(text);
	}

	public final int getLength() {
		return textWidth;
	}

	/**
	 * Clamps to the text width, and the height is always one line: text 80 wide offered 50 gives
	 * (50, lineHeight).
	 */
	public final void setBounds(int width, int height) {
		int w = font.stringWidth(text);

		if (width < w) {
			w = width;
		}

		size = new Vector2D(w, 0 + font.lineHeight);
	}

	public final Vector2D getBounds() {
		return size;
	}

	public final void setFocused(boolean focused) {
		;
	}

	public final void paint(Graphics g, int contentX, int contentY,
			int width, int height, ColorScheme appearance) {
		this.position = new Vector2D(contentX, contentY);

		font.drawText(g, text, contentX, contentY);

		// True when the band from contentY to contentY + height lies fully inside the clip
		// rectangle vertically.
		inClip = contentY >= g.getClipY() &&
				contentY + height <= g.getClipY() + g.getClipHeight();
	}

	/**
	 * Centres the text in the given width instead of drawing from contentX; the bottom anchor at
	 * contentY + lineHeight keeps contentY as the top edge.
	 */
	public final void paintText(Graphics g, int contentX, int contentY,
			int width, int height) {
		this.position = new Vector2D(contentX, contentY);

		g.setFont(font.font);
		g.drawString(text, contentX + width / 2, contentY + font.lineHeight, Graphics.HCENTER | Graphics.BOTTOM);

		inClip = contentY >= g.getClipY() &&
				contentY + height <= g.getClipY() + g.getClipHeight();
	}

	public final Vector2D getInnerBounds() {
		return position;
	}

	public final boolean isFocusable() {
		return inClip;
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

	public final FormItem copy() {
		return new TextItem(this);
	}

	public final MenuItem findAt(int x, int y) {
		return null;
	}

	public final ScrollPane hitTest(int x, int y) {
		return null;
	}
}
