/*
 * Shows one button per locale. When a button is chosen, the screen applies that locale to
 * Localization and AppStrings, stores it in AppSettings and moves on to WelcomeScreen. Buttons are
 * built in locale order, so a button's array index is the locale index that onCommand applies.
 * Back posts a QuitEvent.
 */
package app.chat.ui;

import app.port.settings.ImagePanel;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.PhaseEvent;
import app.engine.event.QuitEvent;
import app.engine.event.SetScreenEvent;
import app.ui.widget.BaseScreen;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;
import app.ui.widget.HeadingText;
import app.ui.widget.Localization;
import app.ui.widget.FormItem;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.net.message.Message;
import app.net.message.GpsPosition;

public final class LanguageSelectScreen extends ImagePanel implements Scene {
  private LabeledTextItem[] languageButtons; private int selectedIndex;
  public final void onStart() {
    super.appendItem(new HeadingText(""));
    // The array has one slot per locale, and localeNames is read with the same index, so it must
    // have at least as many entries as locales.
    languageButtons = new LabeledTextItem[Localization.locales.length];
    for (int i = 0; i < Localization.locales.length; i++) {
      languageButtons[i] = new LabeledTextItem(Localization.localeNames[i]);
      super.appendItem((FormItem) languageButtons[i]);
    }
    this.setAlignment(2);
    Engine.getInstance().post(new PhaseEvent(0));
  }
  public final void onCommand(MenuItem item) {
    int i = 0;
    // The loop stops at the first button that matches the item, leaving i as the locale index. For
    // example, the third button gives i = 2.
    for (i = 0; i < Localization.locales.length; i++) { if (item.sameAs(languageButtons[i])) break; }
    // No matching button falls back to the first locale
    if (i >= Localization.locales.length) { i = 0; } 
    selectedIndex = i;
    Localization.applyLocale(selectedIndex);
    AppStrings.applyLanguage(selectedIndex);
    // The choice is saved in AppSettings, not only applied to the current run.
    AppSettings.getInstance().setLanguage(selectedIndex);
    Localization.applyLocale(selectedIndex);
    AppStrings.applyLanguage(selectedIndex);
    Engine.getInstance().post(new SetScreenEvent(new WelcomeScreen()));
  }
  protected final void onBack() { Engine.getInstance().post(new QuitEvent()); }
  public final void onEvent(Event listener) {}
  public final void onStop() {}
  public final BaseScreen getScreen() { return this; }
  public final void onServerMessage(Message event) {}
  public final void onPosition(GpsPosition location) {}
  public final void setPhase(int id) {}
}
