/*
 * Header that draws a popup frame: a patterned panel with a top strip, a backdrop, the title and
 * an optional ball icon. When opaque, the panel is rendered once into an off-screen image that
 * spans from y to the bottom of the screen. That image is reused until its size changes or a
 * setter clears it. Otherwise every layer is drawn straight onto the Graphics on each paint.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleBar implements Header {
	private ColorScheme appearance;
	private int padding;
	private String title;
	private Image backdrop = AppConfig.popupWhite;
	private boolean showIcon;
	private boolean opaque;

	/**
	 * Cached panel image; null means it is rebuilt on the next opaque paint.
	 */
	private Image buffer = null;
	/**
	 * Set after the first paint; together with opaque it makes isLaidOut true.
	 */
	private boolean painted = false;

	public TitleBar() {
		appearance = new ColorScheme();
		appearance.shadow = new ColorRef(0xFFFFFF, (byte) 0);
		appearance.border = new ColorRef(0x447DA3, (byte) 0);
		appearance.background = new ColorRef(0x447DA3, (byte) 0);
		appearance.text = new ColorRef(0xFFFFFF, (byte) 0);

		padding = AppConfig.smallMargin;

		title = "FastFoot-Challenge";
		showIcon = true;
		opaque = true;
	}

	/**
	 * A copy shares the colour scheme object, takes its own title string, and starts with no
	 * cached image and painted false.
	 */
	private TitleBar(TitleBar other) {
		this.appearance = other.appearance;
		this.padding = other.padding;
		this.title = new String(other.title);
		this.showIcon = other.showIcon;

		this.opaque = other.opaque;
	}

	public final void setTitle(String title) {
		this.title = title;

		/* force rebuild */
		this.buffer = null;
	}

	public final void setIconVisible(boolean visible) {
		this.showIcon = visible;

		/* force rebuild */
		this.buffer = null;
	}

	public final void setOpaque(boolean opaque) {
		this.opaque = opaque;

		/* force rebuild */
		this.buffer = null;
	}

	public final int getMinWidth() {
		return 2 * padding;
	}

	public final int getMaxWidth() {
		return 2 * padding + AppConfig.infoY;
	}

	public final int getMinHeight() {
		return padding + AppConfig.popupTop.getHeight();
	}

	public final int getMaxHeight() {
		return padding + AppConfig.margin;
	}

	public final ColorScheme getAppearance() {
		return appearance;
	}

	public final Header copy() {
		return new TitleBar(this);
	}

	/**
	 * Switches the backdrop to the translucent image and drops the cache, so the next paint uses
	 * the new backdrop.
	 */
	public final void reset() {
		backdrop = AppConfig.popupWhiteTrans;

		/* force rebuild */
		buffer = null;
	}

	public final boolean isLaidOut() {
		return opaque && painted;
	}

	/**
	 * Paints the pattern, then the top strip and backdrop inset by padding on the left and infoY
	 * on the right. It then writes the title centred vertically within the top strip's height.
	 */
	private void buildImage(int width, int height) {
		buffer = Image.createImage(width, height);

		/* Add pattern
		 */
		Graphics g = buffer.getGraphics();
		GraphicsUtils.drawTiled(g, AppConfig.popupImage, 0, 0, width, height);

		GraphicsUtils.drawRepeatedX(g, AppConfig.popupTop,
				padding, 0,
				width - padding - AppConfig.infoY, AppConfig.popupTop.getHeight(), 0);
		GraphicsUtils.drawTiled(g, backdrop,
				padding, AppConfig.popupTop.getHeight(),
				width - padding - AppConfig.infoY, height - AppConfig.infoX - AppConfig.margin);

		g.setColor(0xFFFFFF);
		g.setFont(AppConfig.highlightFont.font);

		if (showIcon) {
			// With the icon, the title starts at the icon's width, moved left so its end stays
			// margin + infoY from the right edge. Example: width 240, margin 4, infoY 10 and a
			// title 150 wide give a limit of 76, so a 40-wide icon leaves x at 40; a 200-wide
			// title gives 26.
			int x = AppConfig.footyImage.getWidth();
			if (x > (width - AppConfig.margin - AppConfig.infoY - AppConfig.highlightFont.font.stringWidth(title))) {
				x = width - AppConfig.margin - AppConfig.infoY - AppConfig.highlightFont.font.stringWidth(title);
			}

			g.drawString(title, x, (AppConfig.popupTop.getHeight() - AppConfig.highlightFont.lineHeight) / 2, 0);
		} else {
			// Without the icon, the title is centred in the width left of infoY.
			g.drawString(title, (width - AppConfig.infoY) / 2,
				(AppConfig.popupTop.getHeight() - AppConfig.highlightFont.lineHeight) / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void paint(Graphics g, int x, int y, int width, int height) {
		if (opaque) {
			// The cache height is compared with screenHeight - y, so moving the bar vertically
			// also forces a rebuild.
			if (buffer == null || buffer.getWidth() != width ||
					buffer.getHeight() != (AppConfig.screenHeight - y)) {

				buildImage(width, AppConfig.screenHeight - y);
			}

			// Covers everything above the panel with the fader tile.
			GraphicsUtils.drawTiled(g, AppConfig.fader, 0, 0, width, y);

			g.drawImage(buffer, x, y, 0);
			// The icon is drawn at x = -2 with its bottom aligned to the bottom of the top strip,
			// so it can reach above y.
			if (showIcon) {
				g.drawImage(AppConfig.footyImage, -2,
						y - AppConfig.footyImage.getHeight() + AppConfig.popupTop.getHeight(), 0);
			}
		} else {
			// Without the cache, the same layers are drawn directly at y on every call, using the
			// same title placement rules as buildImage.
			GraphicsUtils.drawRepeatedX(g, AppConfig.popupTop,
					padding, y,
					width - padding - AppConfig.infoY, y + AppConfig.popupTop.getHeight(), 0);
			GraphicsUtils.drawTiled(g, backdrop,
					padding, y + AppConfig.popupTop.getHeight(),
					width - padding - AppConfig.infoY, AppConfig.screenHeight - AppConfig.infoX - AppConfig.margin);

			g.setColor(0xFFFFFF);
			g.setFont(AppConfig.highlightFont.font);

			if (showIcon) {
				/* Add footy ball */
				g.drawImage(AppConfig.footyImage, -2,
						y - AppConfig.footyImage.getHeight() + AppConfig.popupTop.getHeight(), 0);

				int x2 = AppConfig.footyImage.getWidth();
				if (x2 > (width - AppConfig.margin - AppConfig.infoY - AppConfig.highlightFont.font.stringWidth(title))) {
					x2 = width - AppConfig.margin - AppConfig.infoY - AppConfig.highlightFont.font.stringWidth(title);
				}

				g.drawString(title, x2, y + (AppConfig.popupTop.getHeight() - AppConfig.highlightFont.lineHeight) / 2, 0);
			} else {
				g.drawString(title, (width - AppConfig.infoY) / 2,
					y + (AppConfig.popupTop.getHeight() - AppConfig.highlightFont.lineHeight) / 2,
					Graphics.TOP | Graphics.HCENTER);
			}
		}

		painted = true;
	}
}
