/*
 * Shows an image above a highlighted text label, nested in padded cells inside a centred column.
 * The constructor builds the widget tree, and the fields keep the inner parts so the label text,
 * the image and the image cell's colour can be read or changed later.
 */
package app.port.settings;

import app.ui.widget.AppConfig;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColorScheme;
import app.ui.widget.ColumnPanel;
import app.ui.widget.GameCanvas;
import app.ui.widget.HighlightedText;
import app.ui.widget.ImageItem;
import app.ui.widget.SingleChildContainer;
import app.ui.widget.FormItem;

import javax.microedition.lcdui.Image;

public final class ImageTextItem extends SingleChildContainer {
	private int imageOffset;
	private HighlightedText labelItem;
	private ImageItem imageItem;
	private BorderedCell imageContainer;

	/**
	 * The first argument is given to the image's cell as its second constructor value. setOffset
	 * passes that same value to setBackgroundColor, so it acts as the cell's background colour.
	 * The outer cell adds half a margin of padding around the whole column.
	 */
	public ImageTextItem(int var1, Image var2, String var3, ColorScheme var4) {
		this.imageOffset = var1;
		this.labelItem = new HighlightedText(var3, AppConfig.headerFont, var4.border);
		ColumnPanel var5 = new ColumnPanel();
		var5.setAlignment(1);
		BorderedCell var6 = new BorderedCell(0);
		this.imageContainer = new BorderedCell(AppConfig.margin / 2, this.imageOffset);
		this.imageItem = new ImageItem(var2);
		this.imageContainer.addChild(this.imageItem);
		var6.addChild(this.imageContainer);
		var5.addChild(var6);
		var5.addChild(this.labelItem);
		BorderedCell var7 = new BorderedCell(AppConfig.margin / 2);
		var7.addChild(var5);
		this.setChild(var7);
	}

	/**
	 * Copies the image, its cell and the label widgets for the duplicate, while super copies the
	 * container itself.
	 */
	private ImageTextItem(ImageTextItem var1) {
		super(var1);
		this.imageOffset = var1.imageOffset;
		this.imageItem = (ImageItem)var1.imageItem.copy();
		this.imageContainer = (BorderedCell)var1.imageContainer.copy();
		this.labelItem = (HighlightedText)var1.labelItem.copy();
	}

	public final String getText() {
		return this.labelItem.getText();
	}

	public final FormItem copy() {
		return new ImageTextItem(this);
	}

	/**
	 * The canvas refresh makes the new image appear on screen without waiting for another redraw.
	 */
	public final void setImage(Image var1) {
		this.imageItem.setImage(var1);
		GameCanvas.getInstance().refresh();
	}

	/**
	 * The new value is both stored and applied at once, so a later copy carries the same colour.
	 */
	public final void setOffset(int var1) {
		this.imageOffset = var1;
		this.imageContainer.setBackgroundColor(this.imageOffset);
	}
}
