/*
 * Wraps a device font, chosen by size index and style, and draws strings with it, including a
 * one-pixel outline effect. Every drawing method sets the font on the Graphics first. lineHeight
 * is read once from the font and turns a top-edge y into a bottom anchor.
 */
package app.ui.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont {
	public Font font;
	public int lineHeight;
	public int offsetX;
	public int offsetY;

	public TextFont(int size, int style) {
		// Size 0, 1 and 2 select the small, medium and large proportional font.
		switch (size) {
		case 0:
			font = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_SMALL);
			break;
		case 1:
			font = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_MEDIUM);
			break;
		case 2:
			font = Font.getFont(Font.FACE_PROPORTIONAL, style, Font.SIZE_LARGE);
		}

		font.getHeight();
		lineHeight = font.getHeight();

		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * y is the top edge: the string is anchored bottom-left at y + lineHeight, so a 15-pixel font
	 * drawn at y = 20 ends at 35.
	 */
	public final void drawText(Graphics g, String text, int x, int y) {
		g.setFont(font);
		g.drawString(text, x, y + lineHeight, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * Draws eight copies in borderCol, each shifted one pixel in a different direction, then the
	 * text in fgCol on top, leaving a one-pixel outline. Placement is the same top-left placement
	 * as drawText.
	 */
	public final void drawOutlinedText(Graphics g, String text, int x, int y,
			int fgCol, int borderCol) {
		g.setFont(font);
		g.setColor(borderCol);
		g.drawString(text, x - 1, y + lineHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x + 1, y + lineHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x - 1, y + lineHeight + 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x + 1, y + lineHeight + 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x - 1, y + lineHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x + 1, y + lineHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x, y + lineHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(text, x, y + lineHeight + 1, Graphics.LEFT | Graphics.BOTTOM);

		g.setColor(fgCol);
		g.drawString(text, x, y + lineHeight, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * Like drawOutlinedText, but x is the horizontal centre and y the bottom edge, since the
	 * anchor is HCENTER | BOTTOM with no lineHeight offset.
	 */
	public final void drawBorderedText(Graphics g, String text, int x, int y,
			int fgCol, int borderCol, int borderWidth) {
		g.setFont(font);
		g.setColor(borderCol);
		g.drawString(text, x - 1, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x + 1, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x - 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x + 1, y + 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.BOTTOM);

		g.setColor(fgCol);
		g.drawString(text, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	/**
	 * Sets font and colour, then draws with the caller's anchor exactly as given.
	 */
	public final void drawColoredText(Graphics g, String text, int x, int y,
			int theCol, int anchor) {
		g.setFont(font);

		g.setColor(theCol);
		g.drawString(text, x, y, anchor);
	}
}
