/*
 * Labelled item that shows a highlighted label beside an image that switches between a base icon
 * and a toggled icon. The constructor keeps copies of both icons, builds the layout once and shows
 * the current state. setToggled only copies the chosen icon into the single displayed image item,
 * so the layout is never rebuilt. The built flag makes buildLayout and refreshText do nothing if
 * they are reached before the constructor sets it.
 */
package app.ui.widget;

public final class ToggleBox extends LabeledTextItem {

  private boolean built = false;

  private HighlightedText toggleView;
  private ToggleImageItem content;
  private boolean toggled;
  private ToggleImageItem onItem, offItem;

  public ToggleBox(String text, ToggleImageItem baseIcon, ToggleImageItem toggledIcon, ColorScheme colors) {

    super(text);

    onItem = (ToggleImageItem) toggledIcon.copy();
    offItem = (ToggleImageItem) baseIcon.copy();

    toggled = false;
    built = true;

    buildLayout();
    refreshText();
  }

  public final void setToggled(boolean toggled) {
    this.toggled = toggled;
    refreshText();
  }

  public final boolean isToggled() {
    return toggled;
  }

  protected final void buildLayout() {
    if (!built) {
      return;
    }

    toggleView = new HighlightedText(
        label, 
        AppConfig.highlightFont, 
        new ColorRef(1)
    );
    toggleView.disableFocusColor(false);

    // The displayed item starts from the off icon, and refreshText then overwrites it from onItem
    // or offItem.
    content = new ToggleImageItem(offItem);

    Box labelAndImage = new Box();
    // 2 sets none of the bits Box checks, so the label, as the last child, fills the width left
    // after the spacer.
    labelAndImage.setFlags(2);
    labelAndImage.addChild(new SpacerComponent(AppConfig.margin, 0));
    labelAndImage.addChild(toggleView);

    Box row = new Box();
    // 9 sets equal-width children and vertical centring.
    row.setFlags(9);
    row.addChild(labelAndImage);

    Box v = new Box();
    v.addChild(content);

    if (padding != null) {
      v.addChild(padding);
      // 12 sets bits 4 and 8, so the image takes the width the padding leaves and both are centred
      // vertically.
      v.setFlags(12);
    }

    BorderedCell boxed = new BorderedCell(AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin);
    boxed.addChild(v);
    boxed.setCentered(1);

    ClippedContainer clippedContainer = new ClippedContainer(AppConfig.padding, AppConfig.padding);
    clippedContainer.addChild(boxed);
    row.addChild(clippedContainer);

    ColumnPanel column = new ColumnPanel();
    column.addChild(row);
    setChild(column);
  }

  protected final void refreshText() {
    if (!built) {
      return;
    }

    if (toggleView != null) {
      toggleView.setText(label);
    }

    if (toggled) {
      content.copyFrom(onItem);
    } else {
      content.copyFrom(offItem);
    }
  }
}
