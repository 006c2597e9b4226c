/*
 * Builds a window with a title and no icon that shows one highlighted text and a single OK
 * command.
 */
package app.ui.widget;

public final class MessageScreen extends Window {
   public MessageScreen(String title, String text) {
      this.getStyle().setTitle(title);
      this.getStyle().setIconVisible(false);
      this.addItem(new HighlightedText(text));
      this.setCommands(new LabeledTextItem(Localization.okText), true, null);
   }
}
