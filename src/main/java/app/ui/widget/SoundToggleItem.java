/*
 * Labeled item that shows a label with an on or off text beside it. The constructor stores the
 * texts, builds the widget tree and fills in the text; setOn switches the state, updates the text
 * and asks for a redraw.
 */
package app.ui.widget;

public final class SoundToggleItem extends LabeledTextItem {
	private HighlightedText label2;
	private boolean on;
	private boolean initialized = false;
	private String offText;
	private String onText;

	private HighlightedText icon;

	public SoundToggleItem(String main, String off, String on, ColorScheme colors) {
		super(main);

		this.onText = on;
		this.offText = off;
		this.on = false;

		// Until this is set, buildLayout and refreshText return at once, so any call made while
		// the superclass constructor runs does nothing.
		initialized = true;

		buildLayout();
		refreshText();
	}

	public final void setOn(boolean enable) {
		on = enable;
		refreshText();

		GameCanvas.getInstance().redraw();
	}

	public final boolean isOn() {
		return on;
	}

	/**
	 * Builds a column panel holding one box: the label indented by a margin spacer, and a clipped,
	 * bordered cell with the state text plus the inherited padding item when it is set.
	 */
	protected final void buildLayout() {
		if (!initialized) {
			return;
		}

		// create text labels
		icon = new HighlightedText(label, AppConfig.highlightFont, new ColorRef(1));
		icon.disableFocusColor(false);
		label2 = new HighlightedText(offText, AppConfig.highlightFont, new ColorRef(5));

		Box iconBox = new Box();
		iconBox.setFlags(2);
		iconBox.addChild(new SpacerComponent(AppConfig.margin, 0));
		iconBox.addChild(icon);

		Box container = new Box();
		container.setFlags(9);
		container.addChild(iconBox);

		Box textBox = new Box();
		textBox.addChild(label2);
		if (padding != null) {
			textBox.addChild(padding);
			textBox.setFlags(12);
		}

		BorderedCell container2 = new BorderedCell(
				AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin);

		container2.addChild(textBox);

		container2.setCentered(1);

		ClippedContainer container3 = new ClippedContainer(AppConfig.padding, AppConfig.padding);
		container3.addChild(container2);

		container.addChild(container3);

		ColumnPanel box = new ColumnPanel();
		box.addChild(container);

		setChild(box);
	}

	protected final void refreshText() {
		if (!initialized) {
			return;
		}

		if (icon != null) {
			icon.setText(label);
		}

		// Picks the text from the current state; label2 must already exist, so buildLayout has to
		// run before this.
		if (on) {
			label2.setText(onText);
		} else {
			label2.setText(offText);
		}
	}
}
