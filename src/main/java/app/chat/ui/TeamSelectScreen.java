package app.chat.ui;

import app.port.settings.ImagePanel;
import app.core.DataListener;
import app.core.Engine;
import app.core.event.BackEvent;
import app.core.phase.PhaseEvent;
import app.core.screen.SetScreenEvent;
import app.ui.widget.Component;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;
import app.ui.widget.TextItem2;
import app.ui.widget.Localization;
import app.ui.widget.Widget2;
import app.gps.core.AppSettings;
import app.gps.core.GpsEventListener;
import app.net.message.Message;
import app.net.message.PositionEvent;

public final class TeamSelectScreen extends ImagePanel implements GpsEventListener {
  private LabeledTextItem[] teamButtons; private int selectedIndex;
  public final void onStart() {
    super.addItem(new TextItem2(""));
    // Buttons follow Localization.locales, so localeNames needs at least as many entries.
    teamButtons = new LabeledTextItem[Localization.locales.length];
    for (int i = 0; i < Localization.locales.length; i++) {
      teamButtons[i] = new LabeledTextItem(Localization.localeNames[i]);
      super.addItem((Component) teamButtons[i]);
    }
    this.setSelection(2);
    Engine.getInstance().post(new PhaseEvent(0));
  }
  public final void onCommand(MenuItem item) {
    int i = 0;
    // After the loop i is the index of the matching button, or locales.length if none matched.
    for (i = 0; i < Localization.locales.length; i++) { if (item.hit(teamButtons[i])) break; }
    // No matching button falls back to the first locale
    if (i >= Localization.locales.length) { i = 0; } 
    selectedIndex = i;
    Localization.applyLocale(selectedIndex);
    AppStrings.applyLocale(selectedIndex);
    // The chosen index is applied to both string tables and stored in settings before the welcome
    // screen opens.
    AppSettings.getInstance().setLanguage(selectedIndex);
    Localization.applyLocale(selectedIndex);
    AppStrings.applyLocale(selectedIndex);
    Engine.getInstance().post(new SetScreenEvent(new WelcomeScreen()));
  }
  protected final void onBack() { Engine.getInstance().post(new BackEvent()); }
  public final void setDataListener(DataListener listener) {}
  public final void onStop() {}
  public final Widget2 getCurrentFix() { return this; }
  public final void setPositionListener(PositionEvent location) {}
  public final void setTrackListener(Message event) {}
  public final void setPhase(int id) {}
}
