/*
 * Contract for a header: title, icon and opacity settings, size limits, painting into a given
 * rectangle, copying, and whether it is laid out.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;

public interface Header {
	public void setTitle(String title);
	public void setIconVisible(boolean visible);
	public void setOpaque(boolean opaque);

	public int getMinWidth();
	public int getMaxWidth();
	public int getMinHeight();
	public int getMaxHeight();
	public ColorScheme getAppearance();

	public void paint(Graphics g, int x, int y, int width, int height);

	public Header copy();

	public boolean isLaidOut();
}
