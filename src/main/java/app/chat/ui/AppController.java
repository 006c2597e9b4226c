/*
 * Ties the network session, the location source and screen changes together for the app. The
 * constructor stores the midlet in a static field, creates the Engine and a ServerSession, and
 * registers a game packet factory. Outgoing messages go to session.handle, and incoming ones go to
 * session.dispatch. routeScreen turns message types into new screens or engine events.
 * setTransform and switchLocationSource share currentData and gameMode. switchLocationSource reads
 * the screenState set through setScreenState to decide whether it may replace the location source.
 */
package app.chat.ui;

import app.engine.event.DataEvent;
import app.net.packet.CompositePacket;
import app.net.packet.MapPacket;
import app.net.message.BinaryDataMessage;
import app.net.packet.data.StartParams;
import app.save.section.PairBlock;
import app.engine.Event;
import app.engine.Engine;
import app.engine.event.LinkRequest;
import app.engine.event.CallbackBatch;
import app.engine.event.PlayerUpdate;
import app.engine.event.StoreEvent;
import app.engine.event.ForwardEvent;
import app.engine.event.SetScreenEvent;
import app.engine.event.ShowNoticeEvent;
import app.gps.core.AppSettings;
import app.gps.core.ServerSession;
import app.log.LogWriter;
import app.net.message.BooleanMessage;
import app.net.message.CoordinateTransform;
import app.net.message.ListPacket;
import app.net.message.Message;
import app.net.message.PacketFactory;
import app.net.message.DataPacket;
import app.net.message.TextMessage;

import app.store.CacheCallback;
import app.store.RecordStoreCache;
import app.gps.GpsDevice;
import app.gps.GpsLocationApi;
import app.gps.GpsTracker;
import app.ui.widget.Localization;

import javax.microedition.midlet.MIDlet;

import app.midlet.FFC;

public final class AppController {
  /**
   * The session is created in the constructor, and every session call below relies on it.
   * locationSource stays null until switchLocationSource picks a mode that creates one.
   */
  private ServerSession session = null; private GpsDevice locationSource = null;
  private int screenState = 0;
  /**
   * This is static and is overwritten each time a controller is constructed, so exitApp and
   * sendLink act on the midlet given most recently.
   */
  private static FFC midlet = null;
  private CoordinateTransform currentData; private int gameMode = 0;
  public AppController(FFC midlet) {
    AppController.midlet = midlet;
    // The Engine object is not kept here; later calls reach an engine through
    // Engine.getInstance().
    new Engine(this, midlet, midlet);
    session = new ServerSession(this, FFC.level, false);
    PacketFactory.getInstance().addListener(new app.net.packet.GamePacketFactory());
  }
  public final void showSplash() { Engine.getInstance().post(new SetScreenEvent(new IntroScreen())); }
  public final void sendEvent(Message msg) { session.handle(msg); }
  public final void receiveEvent(Message msg) {
    session.dispatch(msg);
  }
  public final void setTransform(CoordinateTransform data) {
    if (locationSource != null) locationSource.configure(data);
    // The data is also kept, so a source created later by switchLocationSource receives it.
    currentData = data;
  }
  /**
   * Reserved value 0 starts session mode 0 with the configured host and port. Any other value
   * starts mode 1 with the configured host and port 80, so a configured port of 8080 is ignored in
   * that case.
   */
  public final void login() {
    AppController self = this;
    if (AppSettings.getInstance().getReserved() == 0) {
      self.session.start(0, AppSettings.getInstance().getServerHost(), AppSettings.getInstance().getServerPort(), AppSettings.getInstance().getUserName(), AppSettings.getInstance().getUserPassword());
    }
    else {
      self.session.start(1, AppSettings.getInstance().getServerHost(), 80, AppSettings.getInstance().getUserName(), AppSettings.getInstance().getUserPassword());
    }
  }
  public final void showProgress() { session.setBusy(true); }
  public final void hideProgress() { session.setBusy(false); }
  // Replaces the location source according to the configured mode
  public final void switchLocationSource(boolean preferred) {
    // With preferred false, screen states 1, 2 and 4 return before anything is stopped, so the
    // current source keeps running. With preferred true the switch always goes ahead.
    AppController self = this; if (!preferred) { if (screenState == 1 || screenState == 4 || screenState == 2) return; }
    int level = AppSettings.getInstance().getGpsMode();
    // The old source is stopped first. For levels other than 4 and 2 it stays in locationSource,
    // stopped, and nothing replaces it.
    if (locationSource != null) self.locationSource.stop();
    // gameMode records the configured level even when the level creates no source.
    self.gameMode = level;
    // currentData is null if setTransform has not been called yet.
    if (self.gameMode == 4) { self.locationSource = new GpsTracker(); self.locationSource.configure(self.currentData); self.locationSource.start(); }
    if (self.gameMode == 2) { self.locationSource = new GpsLocationApi(); self.locationSource.configure(self.currentData); self.locationSource.start(); }
  }
  /**
   * Only a GpsTracker source receives motion updates. With no source, or another kind of source,
   * the update is dropped.
   */
  public final void onPlayerUpdate(PlayerUpdate payload) {
    if (locationSource instanceof GpsTracker) ((GpsTracker)locationSource).applyMotion(payload);
  }
  public final void exitApp() { ((MIDlet)midlet).notifyDestroyed(); }
  /**
   * onPause runs first, so the busy flag is cleared and the source is stopped before the engine
   * stops.
   */
  public final void shutdown() { onPause(); Engine.getInstance().stop(); }
  /**
   * The source is stopped but kept; a later switchLocationSource stops it again and replaces it.
   */
  public final void onPause() { session.setBusy(false); if (locationSource != null) locationSource.stop(); }
  /**
   * The update URL is built from the stored player id and sent through UrlBuilder.
   */
  public final void checkLeaderboard() { UrlBuilder.sendRequest(UrlBuilder.getInstance().getUpdateUrl(AppSettings.getInstance().getPlayerId())); }
  public final void sendLink(LinkRequest req) {
    // If the platform cannot open the link, the failure is logged with the URL and not rethrown,
    // so the caller carries on.
    try { ((MIDlet)midlet).platformRequest(req.url); } catch (Exception e) { app.error.ErrorLogger.getInstance().logError("Cannot open URL: "+req.url, this, e); }
  }
  /**
   * Only DataEvent instances are handled, by handing them to ResourceManager; all other events are
   * ignored.
   */
  public final void dispatchMessage(Event e) { if (e instanceof DataEvent) { ResourceManager.getInstance().loadDocument((DataEvent)e); } }
  public final void setScreenState(int state) { screenState = state; }
  public final void showNotice(int code) { Engine.getInstance().post(new ShowNoticeEvent(code)); }
  /**
   * The checks run in order and the first matching type wins. Branches that open MatchScreen,
   * LobbyScreen or LiveMapScreen reset the session first, and the TextMessage branch only clears
   * the busy flag. Any message matching no branch is posted to the engine wrapped in a
   * ForwardEvent.
   */
  public final void routeScreen(Message msg) {
  if (msg instanceof BooleanMessage) {
    // A BooleanMessage is answered by dispatching a DataPacket that carries the current locale
    // index, and no screen change follows.
    session.dispatch(new DataPacket("TOY", 0, Localization.localeIndex));
    return;
  }
  if (msg instanceof StartParams) {
    session.reset();
    StartParams m = (StartParams)msg;
    LiveMapScreen window = new LiveMapScreen(m);
    Engine.getInstance().post(new SetScreenEvent(window));
    return;
  }
  if (msg instanceof CompositePacket) {
    session.reset();
    CompositePacket m = (CompositePacket)msg; LobbyScreen window = new LobbyScreen(m);
    Engine.getInstance().post(new SetScreenEvent(window));
    return;
  }
  if (msg instanceof MapPacket) {
    session.reset();
    MapPacket m = (MapPacket)msg;
    // A bare MapPacket opens the match screen with no body, while the PairBlock branch below also
    // passes the stored body.
    MatchScreen window = new MatchScreen(m.map, null);
    Engine.getInstance().post(new SetScreenEvent(window));
    return;
  }
  if (msg instanceof PairBlock) {
    session.reset();
    PairBlock m = (PairBlock)msg;
    MatchScreen window = new MatchScreen(m.index.map, m.body);
    Engine.getInstance().post(new SetScreenEvent(window));
    return;
  }
  if (msg instanceof TextMessage) {
    session.setBusy(false); TextMessage d = (TextMessage)msg;
    MenuScreen window = new MenuScreen(AppStrings.TEAM_DEFAULT, d.getText());
    Engine.getInstance().post(new SetScreenEvent(window));
    return;
  }
  if (msg instanceof ListPacket) {
    Engine.getInstance().post(new DataEvent((ListPacket)msg));
    return;
  }
  if (msg instanceof BinaryDataMessage) {
    Engine.getInstance().post(new StoreEvent((BinaryDataMessage)msg));
    return;
  }
  if (msg instanceof BinaryDataMessage) {
    Engine.getInstance().post(new StoreEvent((BinaryDataMessage)msg));
    return;
  }
  Engine.getInstance().post(new ForwardEvent(msg));
}
  public final void broadcastEvent(Message msg) { session.broadcast(msg); }
  /**
   * Every callback receives the same task.data. An exception in one callback is logged, and the
   * loop goes on to the next callback.
   */
  public final void runCallbacks(CallbackBatch task) {
    for (int i = 0; i < task.callbacks.size(); i++) {
      CacheCallback cb = (CacheCallback)task.callbacks.elementAt(i);
      try { cb.onResult(task.data); }
      catch (Exception e) { LogWriter.getInstance().error("HTTP EXCEPTION "+e.getMessage(), this); }
    }
  }
  /**
   * The record carried by the event goes into the shared RecordStoreCache.
   */
  public final void saveRecord(StoreEvent e) { RecordStoreCache.getInstance().put(e.record); }
}
