/*
 * Shows a menu entry's label and value as two highlighted texts stacked in a column. buildLayout
 * creates the widget tree and hands it to the base class with setChild, and refreshText later
 * pushes changed label and value strings into those texts.
 */
package app.ui.widget;

public final class ToolbarMenu extends LabeledTextItem {
   private HighlightedText startLabel;
   private HighlightedText endLabel;

   public ToolbarMenu(String label, String value, ColorScheme scheme) {
      super(label, value);
   }

   public ToolbarMenu(String label, String value, ToggleImageItem icon, ColorScheme scheme) {
      super(label, value, icon);
   }

   protected final void buildLayout() {
      this.startLabel = new HighlightedText(this.label, AppConfig.highlightFont, new ColorRef(1));
      this.startLabel.disableFocusColor(false);
      this.endLabel = new HighlightedText(this.value, AppConfig.highlightFont, new ColorRef(5));
      Box labelRow = new Box();
      (labelRow).setFlags(2);
      // The label row indents startLabel by one margin; the value row holds endLabel and, when the
      // base class has padding, that item too, with the row's flags then changed from 8 to 12.
      labelRow.addChild(new SpacerComponent(AppConfig.margin, 0));
      labelRow.addChild(this.startLabel);
      Box column = new Box();
      (column).setFlags(9);
      column.addChild(labelRow);
      Box valueRow = new Box();
      (valueRow).setFlags(8);
      valueRow.addChild(this.endLabel);
      if (this.padding != null) {
         valueRow.addChild(this.padding);
         (valueRow).setFlags(12);
      }

      BorderedCell border;
      (border = new BorderedCell(AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin)).addChild(valueRow);
      border.setCentered(1);
      ClippedContainer clip;
      (clip = new ClippedContainer(AppConfig.padding, AppConfig.padding)).addChild(border);
      column.addChild(clip);
      ColumnPanel panel;
      (panel = new ColumnPanel()).addChild(column);
      super.setChild(panel);
   }

   protected final void refreshText() {
      // The labels are null until buildLayout has run, so these checks skip them before then.
      if (this.startLabel != null) {
         this.startLabel.setText(this.label);
      }

      if (this.endLabel != null) {
         this.endLabel.setText(this.value);
      }

   }
}
