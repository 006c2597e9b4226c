/*
 * Acts as the main menu hub. It draws the background, a main-menu overlay and a renderer effect,
 * and through currentState it chooses which view getScreen returns. State 2 returns menuView, a
 * LoginProgressScreen. State 4 returns gameView, a ChoicePanel. Every other state returns the menu
 * itself. Callbacks such as continueSaved, loadSaved, startNewGame and onStepSelected clear the
 * overlay, switch state and usually end in showDialog. showDialog posts a LoginEvent when
 * credentials are stored, or a LoginDialog otherwise. setPhase drives menuView in response to
 * phase codes, so onStart must have run first.
 */
package app.chat.ui;

import app.chat.login.LoginDialog;
import app.port.settings.ChoicePanel;
import app.port.settings.ImagePanel;
import app.port.settings.MainMenuScreen;
import app.port.settings.LoginProgressScreen;
import app.port.settings.SettingsListener;
import app.port.settings.PortSettingsScreen;
import app.port.settings.StepListener;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.DialogEvent;
import app.engine.event.CloseDialogEvent;
import app.engine.event.ModeEvent;
import app.engine.event.LoginEvent;
import app.engine.event.PhaseEvent;
import app.engine.event.QuitEvent;
import app.engine.event.ResetCommand;
import app.engine.event.ShowViewEvent;
import app.ui.widget.Localization;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;
import app.ui.widget.MessageScreen;
import app.ui.widget.ColumnPanel;
import app.ui.widget.Window;
import app.ui.widget.BorderedCell;
import app.ui.widget.AppConfig;
import app.ui.widget.HighlightedText;
import app.ui.widget.BlankHeader;
import app.ui.widget.GameCanvas;
import app.ui.widget.BaseScreen;
import app.render.ViewRenderer;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.net.message.Message;
import app.net.message.GpsPosition;

import javax.microedition.lcdui.Graphics;

import app.midlet.FFC;

public final class MenuScreen extends ImagePanel implements SettingsListener, StepListener, Scene {
  private LabeledTextItem playButton; private LabeledTextItem optionsButton; private ChoicePanel gameView;
  private LoginProgressScreen menuView = null;
  /**
   * 1 is the menu itself; startRound and onStepSelected set 2, and openView sets 4.
   */
  private int currentState = 1;
  private String cheatBuffer = "";
  /**
   * newGame decides whether phase 5 resumes or restarts menuView. startNewGame sets it to true,
   * and continueSaved and restartGame set it to false.
   */
  private boolean newGame = false;
  private MainMenuScreen mainMenu = null; private ViewRenderer effects;
  /**
   * This flag makes the first step selection fetch preferences or credentials and later selections
   * skip that.
   */
  private boolean tutorialShown = false;
  private String teamName; private String teamId; private boolean resumed;
  public MenuScreen() { resumed = false; }
  /**
   * This form is used for a resumed session. onStart then shows a message overlay with both
   * strings.
   */
  public MenuScreen(String teamName, String teamId) { this.teamName = teamName; this.teamId = teamId; resumed = true; }
  public final void onStart() {
    // refreshOverlay(false) creates the main-menu overlay only if none exists yet.
    this.setBackground("/story2/footy_happy.jpg"); this.refreshOverlay(false);
    if (resumed) this.pushOverlay(new MessageScreen(teamName, teamId));
    this.playButton = (new LabeledTextItem(AppStrings.BTN_START));
    this.optionsButton = (new LabeledTextItem(AppStrings.BTN_EXIT));
    Engine.getInstance().post(new ModeEvent(2));
    GameCanvas.getInstance().getStatusBar().setLabel("FFC Pro v"+FFC.version, 0);
    Engine.getInstance().post(new PhaseEvent(0));
    // menuView and effects are created only here, and paint, setPhase and startRound all use them.
    menuView = new LoginProgressScreen(this); effects = new ViewRenderer(false, true);
  }
  private void refreshOverlay(boolean wipe) {
    // With wipe true, an existing overlay is closed and replaced by a new one at position 0. With
    // wipe false, it is kept as it is. If none exists, one is always created.
    if (mainMenu != null) { if (wipe) { mainMenu.close(); mainMenu = new MainMenuScreen(this); this.insertOverlay(mainMenu, 0); } }
    if (mainMenu == null) { mainMenu = new MainMenuScreen(this); this.insertOverlay(mainMenu, 0); }
  }
  /**
   * Calling this twice is harmless; the second call finds mainMenu already null.
   */
  private void clearOverlay() { if (mainMenu != null) { mainMenu.close(); mainMenu = null; } }
  private void startRound(boolean fromSave, boolean resume) {
    // State 2 makes getScreen return menuView.
    currentState = 2; menuView.onStart(); Engine.getInstance().post(new ShowViewEvent(menuView));
    this.showDialog(resume, false, false);
  }
  protected final void onCommand(MenuItem item) {
    // Choosing playButton posts a QuitEvent. Any other item just refreshes the overlay without
    // replacing it.
    if (item.sameAs(playButton)) { Engine.getInstance().post(new QuitEvent()); return; }
    item.sameAs(optionsButton);
    this.refreshOverlay(false);
  }
  protected final void onBack() { this.showMenu(); }
  public final boolean handleKeyPress(int key) {
    // Typing the code enables master mode
    if (cheatBuffer.length() < 6) {
      cheatBuffer += ((char)key);
      if (cheatBuffer.equals("237942")) {
        AppSettings.getInstance().requestSetup(); this.pushOverlay(new MessageScreen("MASTER", "ENABLED"));
      }
    }
    return super.handleKeyPress(key);
  }
  public final void paint(Graphics g, int x, int y, int width, int height, boolean focused) {
    super.paint(g, x, y, width, height, focused);
    effects.render(g, x, y, width, height);
  }
  public final void onEvent(Event listener) {}
  public final void onPosition(GpsPosition location) {}
  public final void onServerMessage(Message event) {}
  /**
   * Sets state 1, shows this screen and rebuilds the main-menu overlay from scratch.
   */
  public final void startGame() { Engine.getInstance().post(new ShowViewEvent(this)); currentState = 1; Engine.getInstance().post(new ShowViewEvent(this)); this.refreshOverlay(true); }
  /**
   * Shows the menu, then starts a round with the login dialog forced.
   */
  public final void restartGame() { currentState = 1; Engine.getInstance().post(new ShowViewEvent(this)); newGame = false; this.startRound(false, true); this.refreshOverlay(true); }
  public final void openView(boolean fresh) {
    if (fresh) tutorialShown = false;
    gameView = new ChoicePanel(this, fresh);
    currentState = 4;
    Engine.getInstance().post(new ShowViewEvent(gameView));
  }
  public final void resumeGame() { currentState = 1; Engine.getInstance().post(new ShowViewEvent(this)); this.refreshOverlay(true); this.showStats(); }
  /**
   * State 3, and any value not listed, falls through to the menu itself.
   */
  public final BaseScreen getScreen() {
    switch (currentState) {
      case 0: case 1: default: return this;
      case 2: return menuView;
      case 4: return gameView;
    }
  }
  public final void onStop() {}
  public final void onSettingsClosed() { this.refreshOverlay(true); }
  public final void onSourceChanged() {}
  public final void setPhase(int state) { switch (state) {
    case 0: this.refreshOverlay(false); break;
    case 10: menuView.resumeGame(); break;
    case 1: case 3: case 4: break;
    case 2: case 9: menuView.onStop(); break;
    // Phase 5 resumes menuView when a new game was started and restarts it otherwise, then posts a
    // ResetCommand. Phase 6 continues the saved game the same way.
    case 5: if (newGame) menuView.resumeGame(); else menuView.restartGame(); Engine.getInstance().post(new ResetCommand()); break;
    case 6: menuView.continueSaved(); Engine.getInstance().post(new ResetCommand()); break;
  } }
  public final void continueSaved() { this.clearOverlay(); newGame = false; this.startRound(false, false); }
  public final void loadSaved() { this.clearOverlay(); this.showDialog(true, true, false); }
  /**
   * The tutorial flag is cleared, so the next step selection fetches preferences again.
   */
  public final void startNewGame() { this.clearOverlay(); tutorialShown = false; newGame = true; this.openView(true); }
  public final void openOptions() { this.clearOverlay(); this.pushOverlay(new PortSettingsScreen(this, true)); }
  public final void showMenu() {
    this.clearOverlay(); ColumnPanel c = new ColumnPanel(); BorderedCell c2;
    (c2 = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.TITLE_MENU));
    c.addChild(c2); c.addChild(playButton); c.addChild(optionsButton);
    this.pushOverlay(new Window(c, new LabeledTextItem(Localization.okText), false, null, new BlankHeader(true), true));
  }
  public final void showStats() { UrlBuilder.sendRequest(UrlBuilder.getInstance().getStatusUrl()); }
  public final void onStepSelected(int list, int item) {
    // Item 1 opens the login progress view. The first time, it asks showDialog to fetch
    // preferences, and later times it does not. Item 2 fetches credentials only the first time,
    // requests the avatar URL and opens the choice view. Other items are ignored.
    if (item == 1) { currentState = 2; menuView.onStart(); Engine.getInstance().post(new ShowViewEvent(menuView)); if (!tutorialShown) { this.showDialog(false, false, true); tutorialShown = true; } else this.showDialog(false, false, false); }
    else if (item == 2) { if (!tutorialShown) { UrlBuilder.getInstance().fetchCredentials(); tutorialShown = true; } UrlBuilder.getInstance().getAvatarUrl(); this.openView(false); }
  }
  // Logs in directly with stored credentials unless the login dialog is forced
  private void showDialog(boolean force, boolean checkUser, boolean fetchPrefs) {
    // If fetching credentials fails, phase 10 resumes menuView and no login is attempted. If it
    // succeeds, registration is finished before the credential check.
    if (fetchPrefs) { if (!UrlBuilder.getInstance().fetchCredentials()) { this.setPhase(10); return; } else UrlBuilder.getInstance().sendRegistrationFinish(); }
    String user = AppSettings.getInstance().getUserName(); String password = AppSettings.getInstance().getUserPassword();
    // Both a user name and a password must be non-empty, and the call must not be forced. For
    // example, a stored name with an empty password still opens the dialog.
    if (!(user.equals("") || password.equals("")) && !force) { Engine.getInstance().post(new LoginEvent()); return; }
    LoginDialog dialog; (dialog = new LoginDialog(this)).setMode(force); dialog.setTitle(checkUser);
    Engine.getInstance().post(new DialogEvent(dialog));
  }
  /**
   * Closes the dialog and rebuilds the overlay. Without a saved profile, the login flow starts
   * again unforced.
   */
  public final void finishTransition(boolean savedProfile) {
    Engine.getInstance().post(new CloseDialogEvent()); this.refreshOverlay(true);
    if (!savedProfile) this.showDialog(false, false, false);
  }
}
