/*
 * Builds the pre-match lobby from a CompositePacket. It shows the packet's header figures, then
 * one ready or pending row per team entry, and offers OK and retry commands. onStart makes the
 * screen its own step listener and source of steps, then hands over to StepScreen. showStep builds
 * the content, starts a RefreshThread and posts StartGpsEvent. After that, onPosition passes GPS
 * fixes to the ticker and onServerMessage updates the team rows. Choosing start in the
 * confirmation panel shows a hint and sends a ModePacket. onStop stops the ticker.
 */
package app.chat.ui;

import app.net.packet.CompositePacket;
import app.net.packet.ConfigBlock;
import app.net.packet.ImagePair;
import app.net.packet.ListPacket;
import app.net.packet.ModePacket;
import app.net.message.Message;
import app.net.message.GpsPosition;
import app.port.settings.SettingsListener;
import app.port.settings.PortSettingsScreen;
import app.port.settings.StepListener;
import app.port.settings.StepScreen;
import app.net.packet.data.Group;
import app.net.packet.data.Record;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.SendEvent;
import app.engine.event.StartGpsEvent;
import app.device.DisplayManager;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.ColumnPanel;
import app.ui.widget.DividerLine;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledField;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.FormItem;
import app.ui.widget.Window;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.sync.RefreshThread;

public final class LobbyScreen extends StepScreen implements SettingsListener, StepListener, Scene {
  private LabeledTextItem okButton; private LabeledTextItem retryButton;
  private LabeledTextItem startButton; private LabeledTextItem exitButton;
  private RefreshThread ticker; private ConfigBlock stats; private LabeledField[] teamRows; private CompositePacket matchInfo;
  /**
   * Listener and step source are passed as null here and set in onStart instead.
   */
  public LobbyScreen(CompositePacket matchInfo) { super(null, null); this.matchInfo = matchInfo; }
  public final void onStart() {
    // showStep reads stats and matchInfo, so both must be set before a step is shown.
    listener = this; stepSource = new Group(new Record(0, 2, AppStrings.TITLE_MATCH, 1, 3), 0, 0); stats = matchInfo.header; super.onStart();
  }
  public final void showStep(int index) {
    super.showStep(index);
    this.addItem(new LineGapComponent());
    this.addItem(new LabeledField(AppStrings.SECTION_TIMES, null, AppConfig.textFont));
    this.addItem(new DividerLine(0xff6600, 1));
    // Times are stored in seconds and shown in minutes
    this.addItem(new LabeledField(AppStrings.LABEL_START, ""+(stats.left/60)+AppStrings.UNIT_MIN, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_BEST, ""+(stats.top/60)+AppStrings.UNIT_MIN, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_END, ""+(stats.right/60)+AppStrings.UNIT_MIN, AppConfig.textFont));
    // The split row divides both values by 60 with integer division. For example, count1 = 150 and
    // count2 = 90 show as "2+1" followed by the minute unit.
    this.addItem(new LabeledField(AppStrings.LABEL_SPLIT, ""+(stats.count1/60)+"+"+(stats.count2/60)+AppStrings.UNIT_MIN, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_COUNT, ""+stats.color+AppStrings.UNIT_COUNT, AppConfig.textFont));
    // Only modes 0 and 2 have a label. Any other value, such as 1, adds an empty highlighted line.
    String mode = "";
    switch (stats.mode) {
      case 0: mode = AppStrings.MODE_NONE; break;
      case 2: mode = AppStrings.MODE_ACTIVE; break;
    }
    this.addItem(new HighlightedText(mode, AppConfig.textFont));
    this.addItem(new LineGapComponent());
    this.addItem(new LabeledField(AppStrings.SECTION_SCORE, null, AppConfig.textFont));
    this.addItem(new DividerLine(0xff6600, 1));
    // Unlike the times, these values are shown unconverted with the metre unit.
    this.addItem(new LabeledField(AppStrings.LABEL_LEFT_SIDE, ""+stats.y+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_RIGHT_SIDE, ""+stats.extraA+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LineGapComponent());
    this.addItem(new LabeledField(AppStrings.SECTION_TEAM, null, AppConfig.textFont));
    this.addItem(new DividerLine(0xff6600, 1));
    this.addItem(new LabeledField(AppStrings.LABEL_WIDTH, ""+stats.x+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_EXTRA, ""+stats.extraB+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LabeledField(AppStrings.LABEL_HEIGHT, ""+stats.h+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LineGapComponent());
    this.addItem(new LabeledField(AppStrings.SECTION_DIST, null, AppConfig.textFont));
    this.addItem(new DividerLine(0xff6600, 1));
    this.addItem(new LabeledField(AppStrings.LABEL_DIST, ""+stats.w+AppStrings.UNIT_M, AppConfig.textFont));
    this.addItem(new LineGapComponent());
    this.addItem(new LabeledField(AppStrings.SECTION_OTHER, null, AppConfig.textFont));
    this.addItem(new DividerLine(0xff6600, 1));
    // One row per entry, pending until reported
    this.teamRows = new LabeledField[matchInfo.body.entries.size()];
    for (int i = 0; i < teamRows.length; i++) {
      ImagePair t = (ImagePair)matchInfo.body.entries.elementAt(i);
      this.teamRows[i] = new LabeledField(t.label, AppStrings.TEXT_PENDING, AppConfig.textFont);
      this.addItem(teamRows[i]);
    }
    // The user label shows the stored user name.
    setUserLabel(AppSettings.getInstance().getUserName());
    this.okButton = (new LabeledTextItem(AppStrings.BTN_OK));
    this.addCommand((MenuItem) okButton);
    this.retryButton = (new LabeledTextItem(AppStrings.BTN_RETRY));
    this.addCommand((MenuItem) retryButton);
    // The start and exit buttons are not added as commands; they appear only in the confirmation
    // panel built by showConfirm.
    this.ticker = new RefreshThread(10, false); this.startButton = (new LabeledTextItem(AppStrings.BTN_START));
    this.exitButton = (new LabeledTextItem(AppStrings.BTN_EXIT));
    DisplayManager.getInstance().setLevel(-1);
    this.ticker.start(); Engine.getInstance().post(new StartGpsEvent());
  }
  protected final void onCommand(MenuItem item) {
    // Start shows a hint overlay and sends a ModePacket with value 0 through a SendEvent. Retry
    // opens port settings with this screen as its SettingsListener. The exit button has no branch
    // here, so choosing it does nothing in this method.
    if (item.sameAs(okButton)) this.showConfirm();
    else if (item.sameAs(startButton)) {
      BorderedCell messageScreen;
      (messageScreen = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.TEXT_HINT));
      this.pushOverlay(new Window(messageScreen, null, false, null, new BlankHeader(true), true));
      ModePacket header = new ModePacket((byte)0); Engine.getInstance().post(new SendEvent(header));
    }
    else if (item.sameAs(retryButton)) { this.pushOverlay(new PortSettingsScreen(this, false)); }
  }
  /**
   * Back does not leave the lobby; it opens the same confirmation as OK.
   */
  protected final void onBack() { this.showConfirm(); }
  // Asks for confirmation with the start and exit buttons
  private void showConfirm() {
    ColumnPanel panel = new ColumnPanel();
    BorderedCell box;
    (box = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.TEXT_ABORT));
    panel.addChild(box); panel.addChild(startButton); panel.addChild(exitButton);
    // The panel holds the abort text followed by the start and exit buttons, and the window uses
    // the localized OK label.
    this.pushOverlay(new Window(panel, new LabeledTextItem(Localization.okText), false, null, new BlankHeader(true), true));
  }
  public final void setPhase(int id) {}
  public final void onEvent(Event listener) {}
  public final void onServerMessage(Message event) {
    // Entry i of the list updates row i, so the list is read up to the number of rows built in
    // showStep. A found entry shows ready, and any other entry shows pending.
    if (event instanceof ListPacket) {
      ListPacket m = (ListPacket)event;
      for (int i = 0; i < teamRows.length; i++) {
        ImagePair t = (ImagePair)m.entries.elementAt(i);
        if (t.found) teamRows[i].setValue(AppStrings.TEXT_READY);
        else teamRows[i].setValue(AppStrings.TEXT_PENDING);
      }
    }
  }
  /**
   * Positions without a fix are dropped and never reach the ticker.
   */
  public final void onPosition(GpsPosition location) { if (location.hasFix()) ticker.setPending(location); }
  public final BaseScreen getScreen() { return this; }
  public final void onStop() { ticker.stop(); }
  /**
   * This posts StartGpsEvent(true); showStep posts the plain StartGpsEvent().
   */
  public final void onSettingsClosed() {} public final void onSourceChanged() { Engine.getInstance().post(new StartGpsEvent(true)); }
  public final void onStepSelected(int list, int item) {}
}
