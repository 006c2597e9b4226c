/*
 * Runs the live map scene: it shows the player's position and other players' markers on a MapView,
 * passes GPS fixes to a RefreshThread, and turns server messages into markers, chat records,
 * overlays and score changes. onStart must run before any handler, because it builds the view, the
 * model, the buttons and the marker tables they all use; onStop stops the model and the story
 * controller. Arrow keys move a cursor, pointer drags pan the map, and fire or a tap opens a
 * PlacePopup for that spot. Chat runs through two DetailScreen panels, one for the current channel
 * and one for a private chat, and flags record which of them is open.
 */
package app.chat.ui;

import app.gps.geometry.Vector2D;
import app.log.LogWriter;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.net.message.PacketList;
import app.net.message.PacketMessage;
import app.net.message.TransformUpdate;
import app.net.message.PositionGame;
import app.net.message.ProfileRecord;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.ModeEvent;
import app.engine.event.HandshakeEvent;
import app.engine.event.PushScreen;
import app.engine.event.QuitEvent;
import app.engine.event.SendEvent;
import app.engine.event.StartGpsEvent;
import app.engine.event.TransformEvent;
import app.sound.SoundManager;
import app.render.ViewRenderer;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.ui.widget.AnimatedScreen;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColorScheme;
import app.ui.widget.ColumnPanel;
import app.ui.widget.GameCanvas;
import app.ui.widget.HighlightedText;
import app.ui.widget.InputListener;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.StatusBar;
import app.ui.widget.HeadingText;
import app.ui.widget.ToggleBox;
import app.ui.widget.ToolbarMenu;
import app.ui.widget.Widget;
import app.ui.widget.FormItem;
import app.ui.widget.Window;
import app.net.packet.ProgressValue;
import app.net.packet.IdListPacket;
import app.net.packet.NullPacket;
import app.net.packet.OptionalStatePacket;
import app.net.packet.SessionState;
import app.net.packet.StateCountPacket;
import app.net.packet.data.TargetUpdate;
import app.net.packet.data.Group;
import app.net.packet.data.Header;
import app.net.packet.data.ChannelDetails;
import app.net.packet.data.Channel;
import app.net.packet.data.ChatMessage;
import app.net.packet.data.ChatHistory;
import app.net.packet.data.OpenUrl;
import app.net.packet.data.PointsAwarded;
import app.net.packet.data.Option;
import app.net.packet.data.StartParams;
import app.net.packet.data.TrackUpdate;
import app.net.packet.data.Tag;
import app.save.section.Chunk;
import app.save.section.SectionList;
import app.port.settings.CaptionItem;
import app.port.settings.CountdownScreen;
import app.port.settings.SettingsListener;
import app.port.settings.OptionsScreen;
import app.port.settings.ChannelSelectScreen;
import app.port.settings.PortSettingsScreen;
import app.port.settings.StoryController;
import app.port.settings.PlacePopupListener;
import app.port.settings.PlacePopup;
import app.engine.event.CloseEvent;
import app.engine.event.ValueEvent;
import app.engine.event.RefreshEvent;
import app.engine.event.ResultEvent;
import app.overlay.DetailScreen;
import app.overlay.MapMarker;
import app.overlay.MapView;
import app.overlay.SelectionListener;
import app.overlay.TextMarker;
import app.overlay.TrackMarker;
import app.game.view.SpriteListener;
import app.game.view.effect.EffectSprite;
import app.ui.BaseItem;
import app.sync.RefreshThread;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LiveMapScreen extends AnimatedScreen
    implements OptionsHost, SelectionListener, PlacePopupListener, SettingsListener, SpriteListener, InputListener, Scene {
   /**
    * Pixels the cursor moves for each arrow key event; the constructor sets it to 8.
    */
   private int scrollStep;
   /**
    * Converts GPS positions to game positions; each TransformUpdate replaces it and passes it on
    * to the model and the engine.
    */
   private CoordinateTransform transform;
   private PacketMessage session;
   /**
    * Started in onStart and stopped in onStop; it receives each new fix through setPending, and an
    * empty position once the fix goes stale.
    */
   private RefreshThread chatModel;
   private MapView chatView;
   /**
    * Chat panel for the current channel; it stays null until refreshChannel runs with channel
    * details set, and it is rebuilt each time that happens.
    */
   private DetailScreen activeChannelList;
   private LabeledTextItem exitMenuButton;
   private LabeledTextItem settingsButton;
   private LabeledTextItem chatButton;
   private LabeledTextItem channelButton;
   private LabeledTextItem infoButton;
   private LabeledTextItem regionButton;
   private LabeledTextItem dashboardButton;
   private LabeledTextItem clearButton;
   private CaptionItem statusLabel;
   private LabeledTextItem quitButton;
   private LabeledTextItem cancelButton;
   /**
    * Time of the last GPS fix in ms, 0 until the first fix; drawFrame compares it with the clock
    * to decide whether the fix is recent.
    */
   private long lastActivityTime;
   /**
    * Whether the last frame drawn with checkFix found a fix less than 30 s old; it lets focus and
    * compass change only once per change of state.
    */
   private boolean hasRecentFix;
   private GpsPosition lastStatus;
   /**
    * Keyed by TrackUpdate info.rank; a marker leaves this table once an update makes it
    * selectable.
    */
   private Hashtable trackMarkers;
   /**
    * Keyed by Header rank, and dropped from the table once an update makes it selectable.
    */
   private Hashtable textMarkers;
   /**
    * Keyed by Option start; clearPlaces prepares every marker and then replaces the table.
    */
   private Hashtable playerMarkers;
   private Channel currentChannel;
   /**
    * True only while a pointer press that the base screen did not consume is panning the map.
    */
   private boolean dragging;
   private int dragStartX;
   private int dragStartY;
   /**
    * Becomes true once the pointer leaves a box of AppConfig.rowGap around the press point; until
    * then a release counts as a tap.
    */
   private boolean dragMoved;
   /**
    * Pixel movement of the pointer gathered since the last frame; drawFrame applies it to the view
    * and resets it.
    */
   private Vector2D dragPath;
   private StoryController messageRenderer;
   /**
    * Mirrors the session state the server last reported; IdListPacket handling uses it to pick map
    * mode 1 or 2.
    */
   private boolean sessionActive;
   private CountdownScreen historyPanel;
   private Window loadingScreen;
   /**
    * True while loadingScreen is shown; the next Channel message closes it and clears the flag.
    */
   private boolean loading;
   /**
    * True while the channel panel is pushed; routes channel chat and ResultEvents to that panel
    * instead of a timed overlay.
    */
   private boolean channelChatOpen;
   private StartParams arguments;
   private ChannelDetails channelDetails;
   /**
    * Set to the channel's size for level-0 channels and to -1 otherwise; the region URL is built
    * from it.
    */
   private int selectedChannelId;
   /**
    * Set by onChange on the channel button so that the next Channel message also opens the channel
    * chat.
    */
   private boolean openChatAfterChannel;
   private DetailScreen privateChatPanel;
   private LabeledTextItem privateChatButton;
   /**
    * Player id of the open private chat, or -1 when none is open.
    */
   private int privateChatId;
   /**
    * Notice windows for private messages from players other than the open private chat, shown
    * oldest first; their count is the statusLabel caption.
    */
   private Vector pendingFriendRequests;
   private int score;
   /**
    * Set by cursor moves and drags so the next frame picks the cursor image from what lies under
    * the cursor.
    */
   private boolean needsRedraw;
   private ToggleBox sessionToggle;
   private ToolbarMenu channelLabel;
   /**
    * Cleared on the first drawFrame, so the start sound and the pause run exactly once.
    */
   private boolean firstFrame;
   private ViewRenderer keyHandler;

   /**
    * Stores defaults and the start parameters only; the transform, session, score and all widgets
    * are read or built in onStart.
    */
   public LiveMapScreen(StartParams params) {
      this.activeChannelList = null;
      this.scrollStep = 8;
      this.lastActivityTime = 0L;
      this.hasRecentFix = false;
      this.lastStatus = new GpsPosition();
      this.currentChannel = new Channel((byte)0, "", "");
      this.dragging = false;
      this.dragPath = new Vector2D();
      this.sessionActive = false;
      this.historyPanel = null;
      this.loadingScreen = null;
      this.loading = false;
      this.channelChatOpen = false;
      this.channelDetails = null;
      this.selectedChannelId = -1;
      this.openChatAfterChannel = false;
      this.privateChatPanel = null;
      this.privateChatButton = null;
      this.privateChatId = -1;
      this.needsRedraw = false;
      this.firstFrame = true;
      this.arguments = params;
   }

   public void onStart() {
      super.onStart();
      this.transform = this.arguments.transform;
      this.session = this.arguments.session;
      this.score = this.arguments.score;
      // Shows the starting score from params before the model or the view exist.
      this.updateLevelDisplay();
      this.chatModel = new RefreshThread(this.arguments.grade, this.arguments.ready);
      this.chatModel.setTransform(this.transform);
      // The engine receives the same transform as the model, so both convert positions the same
      // way.
      Engine.getInstance().post(new TransformEvent(this.transform));
      this.chatView = new MapView(this.session);
      this.chatView.setCompass(true);
      this.chatButton = new LabeledTextItem(AppStrings.OPEN_CHAT);
      this.addCommand(this.chatButton);
      this.dashboardButton = new LabeledTextItem(AppStrings.DASHBOARD, AppConfig.globeItem);
      this.addCommand(this.dashboardButton);
      this.regionButton = new LabeledTextItem(AppStrings.REGION, AppConfig.globeItem);
      this.addCommand(this.regionButton);
      // Reflects the server's session state; OptionalStatePacket and applyOptions set it, and
      // onCommand turns it off.
      this.sessionToggle = new ToggleBox(AppStrings.ON_OFF, AppConfig.hyphenItem, AppConfig.checkItem, this.getPalette());
      this.addCommand(this.sessionToggle);
      // Built but not added as a command; it is the panel's back item and the sameAs target in
      // onChange, while channelLabel is the visible command.
      this.channelButton = new LabeledTextItem(AppStrings.CHANNEL, AppConfig.arrowItem);
      // Shows "???" until refreshChannel sets the channel name.
      this.channelLabel = new ToolbarMenu(AppStrings.CHANNEL, "???", AppConfig.arrowItem, this.getPalette());
      this.addCommand(this.channelLabel);
      this.settingsButton = new LabeledTextItem(AppStrings.SETTINGS);
      this.addCommand(this.settingsButton);
      this.infoButton = new LabeledTextItem(AppStrings.INFO);
      this.addCommand(this.infoButton);
      this.exitMenuButton = new LabeledTextItem(AppStrings.EXIT);
      this.addCommand(this.exitMenuButton);
      // Quit and cancel are not commands here; showExitConfirm places them in its dialog and
      // onCommand handles them.
      this.quitButton = new LabeledTextItem(AppStrings.QUIT);
      this.cancelButton = new LabeledTextItem(AppStrings.CANCEL);
      this.statusLabel = new CaptionItem();
      this.messageRenderer = new StoryController(this);
      this.pendingFriendRequests = new Vector();
      this.activeChannelList = null;
      this.trackMarkers = new Hashtable();
      this.textMarkers = new Hashtable();
      this.playerMarkers = new Hashtable();
      // Handed to each CountdownScreen; choosing it closes the history panel.
      this.clearButton = new LabeledTextItem(AppStrings.CLEAR);
      GameCanvas.getInstance().getStatusBar().setWide(false);
      GameCanvas.getInstance().getStatusBar().setLabel("", StatusBar.SLOT_PENDING);
      GameCanvas.getInstance().getStatusBar().setLabel("", StatusBar.SLOT_DONE);
      this.chatModel.start();
      Engine.getInstance().post(new StartGpsEvent());
      BorderedCell cell = new BorderedCell(AppConfig.margin);
      cell.addChild(new HighlightedText(AppStrings.LOADING));
      // The loading window is pushed now and closed by the first Channel message, or pushed again
      // by onChannelSelected.
      this.loadingScreen = new Window(cell, null, false, null, new BlankHeader(true), true);
      this.loading = true;
      this.pushOverlay(this.loadingScreen);
      this.keyHandler = new ViewRenderer(true, false);
      Engine.getInstance().post(new ModeEvent(2));
   }

   private void updateLevelDisplay() {
      // score is shown zero-padded to six digits
      String text;
      for(text = "" + this.score; text.length() < 6; text = "0" + text) {
      }

      GameCanvas.getInstance().getStatusBar().setLabel(text, StatusBar.SLOT_TEXT);
   }

   public void onFire() {
      SoundManager.getInstance().play(0);
      this.chatView.pause();
      GameCanvas.getInstance().scheduleRepaint();
   }

   /**
    * Left zooms in and right zooms out; refreshCursor after each change keeps the cursor matching
    * the new scale.
    */
   public void onLeft() {
      SoundManager.getInstance().play(1);
      this.chatView.zoomIn();
      this.chatView.refreshCursor();
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onRight() {
      SoundManager.getInstance().play(1);
      this.chatView.zoomOut();
      this.chatView.refreshCursor();
      GameCanvas.getInstance().scheduleRepaint();
   }

   /**
    * Cancels the pending zoom, plays sound 1 and returns true on every call.
    */
   public boolean isDone() {
      this.chatView.cancelZoom();
      this.chatView.refreshCursor();
      GameCanvas.getInstance().scheduleRepaint();
      SoundManager.getInstance().play(1);
      return true;
   }

   /**
    * Applies a continuous zoom factor directly and always reports the event as handled.
    */
   public boolean handleScale(double factor) {
      this.chatView.setZoomScale(factor);
      this.chatView.refreshCursor();
      GameCanvas.getInstance().scheduleRepaint();
      return true;
   }

   /**
    * Captures the current zoom and always returns true.
    */
   public boolean isBusy() {
      this.chatView.captureZoom();
      this.chatView.refreshCursor();
      GameCanvas.getInstance().scheduleRepaint();
      return true;
   }

   public void drawFrame(Graphics graphics, int left, int top, int width, int height, boolean checkFix) {
      if(this.firstFrame) {
         this.firstFrame = false;
         SoundManager.getInstance().play(3);
         this.chatView.pause();
         GameCanvas.getInstance().scheduleRepaint();
      }

      // The drag vector and the screen origin are both converted to world positions, and their
      // difference goes to followNode; resetting dragPath afterwards applies each dragged pixel
      // once.
      if(!this.dragPath.isZero() && this.dragMoved) {
         Vector2D delta = this.dragPath;
         PositionGame moved = this.chatView.toWorld(delta);
         PositionGame origin = this.chatView.toWorld(new Vector2D(0L, 0L));
         origin.subtract(moved);
         this.chatView.followNode(this.chatView.getNode(), origin);
         this.needsRedraw = true;
         this.dragPath.reset();
      }

      this.chatView.update();
      // Only frames drawn with checkFix check the fix age; a fix counts as recent while less than
      // 30000 ms old, for example a fix at t=0 is still recent at 29999 ms and stale at 30000 ms.
      if(checkFix) {
         // a fix counts as recent for 30 seconds
         boolean recent = this.lastActivityTime + 30000L > System.currentTimeMillis();
         if(!recent) {
            // On going stale the view loses focus, shows the compass, and the model gets an empty
            // position.
            if(this.hasRecentFix) {
               this.hasRecentFix = false;
               this.chatView.setFocused(false);
               this.chatView.setCompass(true);
               this.chatModel.setPending(new GpsPosition());
            }
         } else if(!this.hasRecentFix) {
            this.hasRecentFix = true;
            this.chatView.setFocused(true);
            this.chatView.setCompass(false);
         }
      }

      this.chatView.paint(graphics, width, height);
      // The cursor image is chosen after painting, and only when a move or drag asked for it: one
      // image over a MapMarker, the other everywhere else.
      if(this.needsRedraw) {
         this.needsRedraw = false;
         if(this.currentPlace() instanceof MapMarker) {
            this.chatView.selectCursorImage(true);
         } else {
            this.chatView.selectCursorImage(false);
         }
      }

      // The key handler and the story controller paint after the map so they appear above it.
      this.keyHandler.render(graphics, left, top, width, height);
      this.messageRenderer.paint(graphics, left, top, width, height);
   }

   /**
    * Each arrow starts a cursor move from the current node by scrollStep pixels on one axis; up
    * and left use negative steps, and other keys do nothing.
    */
   private void moveAvatar(int keyCode) {
      if(GameCanvas.isUpKey(keyCode)) {
         SoundManager.getInstance().play(2);
         this.chatView.startCursor(this.chatView.getNode(), 0, -this.scrollStep);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isDownKey(keyCode)) {
         SoundManager.getInstance().play(2);
         this.chatView.startCursor(this.chatView.getNode(), 0, this.scrollStep);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isLeftKey(keyCode)) {
         SoundManager.getInstance().play(2);
         this.chatView.startCursor(this.chatView.getNode(), -this.scrollStep, 0);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isRightKey(keyCode)) {
         SoundManager.getInstance().play(2);
         this.chatView.startCursor(this.chatView.getNode(), this.scrollStep, 0);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      }

   }

   /**
    * The base screen gets the key first; otherwise every key is consumed, arrows move the cursor,
    * and fire opens the popup for the place under the cursor.
    */
   public boolean handleKeyPress(int keyCode) {
      if(super.handleKeyPress(keyCode)) {
         return true;
      } else {
         this.moveAvatar(keyCode);
         if(GameCanvas.isFireKey(keyCode)) {
            this.openDialog(this.currentPlace(), this.chatView.getCursorNode(), this.chatView.getCursorPosition(), this.chatView.isCursorEnabled());
         }

         return true;
      }
   }

   public boolean handleKeyRelease(int keyCode) {
      if(super.handleKeyRelease(keyCode)) {
         return true;
      } else {
         // Releases also run moveAvatar, so an arrow key starts one cursor step when pressed and
         // another when released.
         this.moveAvatar(keyCode);
         return true;
      }
   }

   private void openDialog(Widget place, PositionGame position, Vector2D point, boolean touched) {
      SoundManager.getInstance().play(-1);
      PlacePopup dialog = new PlacePopup(this, place, position, point, this.chatView.hasHistory(), this.hasRecentFix, touched);
      // A popup with no entries for this spot is dropped instead of pushed.
      if(!dialog.isEmpty()) {
         this.pushOverlay(dialog);
      }

   }

   private Widget currentPlace() {
      // The cursor position is copied into a new vector before the hit test.
      Vector2D center = new Vector2D(this.chatView.getCursorPosition());
      Widget place = this.chatView.hitTest(center);
      return place;
   }

   private void openPrivateChat(int playerId) {
      BaseItem player = ResourceManager.getInstance().getHandle(playerId);
      // The button carries the player item, so onChange can open that player's profile URL later.
      this.privateChatButton = new LabeledTextItem(player.getProfile().getName(), AppConfig.globeItem);
      this.privateChatButton.setUserData(player);
      this.privateChatPanel = new DetailScreen(false, "Private Chat", this, this.privateChatButton);
      this.privateChatPanel.setInfo((byte)0, playerId, "");
      Engine.getInstance().post(new PushScreen(this.privateChatPanel));
      // Asks the server for this private conversation with a kind-0 Tag; privateChatId is set
      // afterwards, so later kind-0 messages from this player go to the panel.
      Engine.getInstance().post(new SendEvent(new Tag(this.session.head.getId(), (byte)0, playerId, "")));
      this.privateChatId = playerId;
   }

   public boolean handlePointerPress(int x, int y) {
      // Each press resets the drag state first; only a press the base screen does not consume
      // starts panning.
      this.dragging = false;
      this.dragStartX = x;
      this.dragStartY = y;
      this.dragMoved = false;
      if(super.handlePointerPress(x, y)) {
         return true;
      } else {
         this.dragging = true;
         GameCanvas.getInstance().scheduleRepaint();
         return true;
      }
   }

   public boolean handlePointerRelease(int x, int y) {
      if(this.dragging) {
         // A release without movement is a tap and opens the popup at the tap point, in world
         // position, with touched set.
         if(!this.dragMoved) {
            Vector2D point = new Vector2D(x, y);
            this.openDialog(this.chatView.hitTest(point), this.chatView.toWorld(point), point, true);
            return true;
         } else {
            // After a real drag the last stretch is added to dragPath; dragging stays true until
            // the next press resets it.
            this.dragPath.add(new Vector2D(x - this.dragStartX, y - this.dragStartY));
            this.dragStartX = x;
            this.dragStartY = y;
            return true;
         }
      } else if(super.handlePointerRelease(x, y)) {
         return true;
      } else {
         return false;
      }
   }

   public boolean handlePointerDrag(int x, int y) {
      if(this.dragging) {
         // The threshold is a square of AppConfig.rowGap pixels each way: with rowGap 5 and a
         // press at (100,100), a move to (105,100) stays a tap and (106,100) starts a drag.
         if(!this.dragMoved && (x > this.dragStartX + AppConfig.rowGap || x < this.dragStartX - AppConfig.rowGap || y > this.dragStartY + AppConfig.rowGap || y < this.dragStartY - AppConfig.rowGap)) {
            this.dragMoved = true;
            SoundManager.getInstance().play(2);
         }

         if(this.dragMoved) {
            // Only movement since the previous event is added, because the start point moves to
            // the current point each time.
            this.dragPath.add(new Vector2D(x - this.dragStartX, y - this.dragStartY));
            this.dragStartX = x;
            this.dragStartY = y;
         }

         GameCanvas.getInstance().scheduleRepaint();
         return true;
      } else if(super.handlePointerDrag(x, y)) {
         return true;
      } else {
         return false;
      }
   }

   public void onEvent(Event event) {
      if(event instanceof CloseEvent) {
         this.chatView.selectCursorImage(false);
      } else {
         if(event instanceof ResultEvent) {
            ResultEvent result = (ResultEvent)event;
            // Results go to the channel panel while it is open, otherwise to the private panel if
            // a private chat is open, and are dropped otherwise.
            if(!this.channelChatOpen) {
               if(this.privateChatId != -1) {
                  this.privateChatPanel.applyRecord((ChatMessage)result.payload, true);
               }
            } else {
               this.activeChannelList.applyRecord((ChatMessage)result.payload, true);
            }
         } else if(event instanceof ValueEvent) {
            this.messageRenderer.onTimeout((ValueEvent)event);
         } else if(event instanceof RefreshEvent && this.historyPanel != null) {
            this.historyPanel.onTick(event);
         }

      }
   }

   /**
    * Stops background work and prepares the player markers; track and text markers are left as
    * they are.
    */
   public void onStop() {
      this.chatModel.stop();
      this.messageRenderer.stop();
      this.clearPlaces();
   }

   private void clearPlaces() {
      Enumeration markers = this.playerMarkers.elements();

      while(markers.hasMoreElements()) {
         // Each player marker is prepared before the table is replaced with an empty one.
         Widget marker = (Widget)markers.nextElement();
         marker.prepare();
      }

      this.playerMarkers = new Hashtable();
   }

   public BaseScreen getScreen() {
      return this;
   }

   public void onPosition(GpsPosition position) {
      // Only positions with a fix update the fix time, the node on the map and the model.
      if(position.hasFix()) {
         this.lastActivityTime = System.currentTimeMillis();
         PositionGame gamePosition = this.transform.toGame(position);
         ProgressValue fix = new ProgressValue(position);
         this.chatView.updateNode(gamePosition, fix);
         this.chatModel.setPending(position);
      }

      // Every position is stored, fix or not, and applyOptions sends this last one with the
      // session request.
      this.lastStatus = position;
   }

   /**
    * Dispatches on message type; each type has its own branch, and unknown types fall through and
    * are ignored.
    */
   public void onServerMessage(Message message) {
      if(message instanceof ChannelDetails) {
         this.channelDetails = (ChannelDetails)message;
         // New channel details rebuild the channel panel for the current channel mode.
         this.refreshChannel();
         return;
      }

      if(message instanceof Header) {
         Header update = (Header)message;
         Integer key = new Integer(update.rank);
         TextMarker marker = (TextMarker)this.textMarkers.get(key);
         if(marker != null) {
            marker.applyUpdate(update);
            if(marker.isSelectable()) {
               // A marker that has become selectable leaves the table, so a later Header with the
               // same rank creates a new marker.
               this.textMarkers.remove(key);
            }

            return;
         }

         // Text markers for an unseen rank are attached to the base layer.
         TextMarker created = new TextMarker(update, this.chatView.getMapModel());
         this.chatView.attachToBase(created);
         this.textMarkers.put(key, created);
         return;
      }

      if(message instanceof Group) {
         this.messageRenderer.play((Group)message);
         return;
      }

      if(message instanceof TrackUpdate) {
         TrackUpdate update = (TrackUpdate)message;
         Integer key = new Integer(update.info.rank);
         TrackMarker marker = (TrackMarker)this.trackMarkers.get(key);
         if(marker != null) {
            marker.applyUpdate(update);
            if(marker.isSelectable()) {
               this.trackMarkers.remove(key);
            }

            return;
         }

         TrackMarker created = new TrackMarker(update, this.chatView.getMapModel(), this.chatView);
         // Track markers for an unseen rank are attached above the other layers.
         this.chatView.attachAbove(created);
         this.trackMarkers.put(new Integer(update.info.rank), created);
         return;
      }

      if(message instanceof Option) {
         Option update = (Option)message;
         Integer key = new Integer(update.start);
         MapMarker marker = (MapMarker)this.playerMarkers.get(key);
         if(marker != null) {
            // Channel mode 2 is passed to each player marker, both on update and on creation.
            marker.applyOption(update, this.currentChannel.mode == 2);
            if(marker.isSelectable()) {
               this.playerMarkers.remove(key);
               // A player marker that has become selectable is removed and prepared, and the next
               // Option with that start builds a new one.
               marker.prepare();
            }

            return;
         }

         MapMarker created = new MapMarker(update, this.chatView.getMapModel(), this.chatView, this.currentChannel.mode == 2);
         this.chatView.addOverlay(created);
         this.playerMarkers.put(key, created);
         return;
      }

      if(message instanceof OptionalStatePacket) {
         OptionalStatePacket state = (OptionalStatePacket)message;
         // Kind 0 ends the session and switches to map mode 1, kind 1 starts it with the state and
         // switches to mode 2, and other kinds change nothing.
         switch(state.kind) {
         case 0:
            this.sessionToggle.setToggled(false);
            this.sessionActive = false;
            ResourceManager.getInstance().deliverEvent(1, null);
            MapView.setMapMode(1);
            return;
         case 1:
            this.sessionToggle.setToggled(true);
            this.sessionActive = true;
            ResourceManager.getInstance().deliverEvent(2, state.state);
            MapView.setMapMode(2);
            break;
         default:
            break;
         }

         return;
      }

      if(message instanceof IdListPacket) {
         IdListPacket list = (IdListPacket)message;
         // An empty list returns the map to mode 2 or 1 depending on whether a session is active
         // and updates an open history panel without closing it.
         if(list.ids.size() <= 0) {
            if(this.sessionActive) {
               ResourceManager.getInstance().deliverEvent(2, null);
               MapView.setMapMode(2);
            } else {
               ResourceManager.getInstance().deliverEvent(1, null);
               MapView.setMapMode(1);
            }

            if(this.historyPanel != null) {
               this.historyPanel.showStory(list);
            }

            return;
         }

         // A non-empty list switches to mode 4 and creates the history panel on the first list,
         // then reuses it for later ones.
         ResourceManager.getInstance().deliverEvent(4, null);
         MapView.setMapMode(4);
         if(this.historyPanel == null) {
            this.historyPanel = new CountdownScreen(list, this.clearButton);
            this.pushOverlay(this.historyPanel);
         } else {
            this.historyPanel.showStory(list);
         }

         return;
      }

      // A new transform goes to the model and the engine, and every overlay layer and marker table
      // is reset so the old markers are not kept.
      if(message instanceof TransformUpdate) {
         this.transform = ((TransformUpdate)message).transform;
         this.chatModel.setTransform(this.transform);
         Engine.getInstance().post(new TransformEvent(this.transform));
         this.chatView.enableOverlays();
         this.trackMarkers = new Hashtable();
         this.chatView.hideLayers();
         this.textMarkers = new Hashtable();
         this.chatView.clearOverlays();
         this.clearPlaces();
         return;
      }

      if(message instanceof Channel) {
         // Channel messages only matter while loading; one that arrives after loading has ended is
         // ignored.
         if(this.loading) {
            this.loadingScreen.close();
            this.loading = false;
            this.currentChannel = (Channel)message;
            // refreshChannel runs only when channel details are already set; otherwise
            // activeChannelList keeps its previous value.
            this.refreshChannel();
            // When onChange asked for it, the channel chat opens as soon as the channel is
            // confirmed, and the request flag is cleared.
            if(this.openChatAfterChannel) {
               Engine.getInstance().post(new SendEvent(new Tag(this.session.head.getId(), this.activeChannelList.getKind(), this.activeChannelList.getNumber(), this.activeChannelList.getTitle())));
               this.channelChatOpen = true;
               Engine.getInstance().post(new PushScreen(this.activeChannelList));
               this.openChatAfterChannel = false;
               return;
            }
         }

         return;
      }

      if(message instanceof ChatMessage) {
         ChatMessage chat = (ChatMessage)message;
         // Kind 0 is private: messages from the open private chat's player go into its panel, and
         // any other sender gets a queued notice with an open button.
         if(chat.kind == 0) {
            SoundManager.getInstance().play(14);
            if(this.privateChatId != chat.id) {
               LabeledTextItem openButton = new LabeledTextItem(AppStrings.OPEN_MESSAGE);
               openButton.setUserData(chat);
               BorderedCell cell = new BorderedCell(AppConfig.margin);
               cell.addChild(DetailScreen.buildLabelRow(chat.id, chat.key));
               Window notice = new Window(cell, new LabeledTextItem(Localization.okText), true, openButton, new BlankHeader(true), true);
               this.pendingFriendRequests.addElement(notice);
               // The pending count appears on the right command, and choosing it shows the oldest
               // notice.
               this.statusLabel.setCaption("" + this.pendingFriendRequests.size());
               this.setRightCommand(this.statusLabel);
            } else {
               this.privateChatPanel.applyRecord(chat, true);
            }
         } else {
            if(chat.kind == 1 || chat.kind == 2 || chat.kind == 4) {
               SoundManager.getInstance().play(14);
            }

            // With the channel chat closed the message is recorded with false and the channel view
            // is shown as an overlay for 5000 ms.
            if(!this.channelChatOpen) {
               this.activeChannelList.applyRecord(chat, false);
               this.showTimedOverlay(this.activeChannelList.buildView(), 5000);
               return;
            }

            this.activeChannelList.applyRecord(chat, true);
         }

         return;
      }

      if(message instanceof ChatHistory) {
         ChatHistory history = (ChatHistory)message;

         // History entries go to the private panel when the history header type is 0, and to the
         // channel panel otherwise.
         for(int i = 0; i < history.links.size(); ++i) {
            ChatMessage chat = (ChatMessage)history.links.elementAt(i);
            if(history.head.type == 0) {
               this.privateChatPanel.applyRecord(chat, true);
            } else {
               this.activeChannelList.applyRecord(chat, true);
            }
         }

         return;
      }

      if(message instanceof TargetUpdate) {
         TargetUpdate update = (TargetUpdate)message;
         // Targets of other players update their marker only if one exists; this player's own
         // target is recorded on the map node.
         if(update.playerId != AppSettings.getInstance().getPlayerId()) {
            Integer key = new Integer(update.playerId);
            MapMarker marker = (MapMarker)this.playerMarkers.get(key);
            if(marker != null) {
               marker.setTarget(update.target);
            }

            return;
         }

         this.chatView.recordNode(update.target);
         return;
      }

      if(message instanceof PointsAwarded) {
         PointsAwarded points = (PointsAwarded)message;
         // Points zoom the view and add to the score, for example 120 + 30 shows "000150".
         this.chatView.applyZoom(points.points);
         this.score += points.points;
         this.updateLevelDisplay();
         SoundManager.getInstance().play(7);
         return;
      }

      if(message instanceof OpenUrl) {
         SoundManager.getInstance().play(15);
         OpenUrl request = (OpenUrl)message;
         UrlBuilder.sendRequest(request.url);
         return;
      }

      // Each chunk gets a background effect sprite in the map's text colour and a text label on
      // the base layer; neither goes into a marker table.
      if(message instanceof SectionList) {
         SectionList sections = (SectionList)message;

         for(int i = 0; i < sections.sections.size(); ++i) {
            Chunk chunk = (Chunk)sections.sections.elementAt(i);
            EffectSprite sectionMarker = new EffectSprite(chunk, this.chatView.getMapModel().textColor);
            this.chatView.attachBackground(sectionMarker);
            TextMarker label = new TextMarker(chunk.footer, chunk.title, this.chatView.getMapModel());
            this.chatView.attachToBase(label);
         }

         return;
      }

      if(message instanceof PacketList) {
         // A packet list is dispatched item by item through onServerMessage, nested lists
         // included, with resource events held between beginPending and flushPending.
         Vector list = (PacketList)message;
         ResourceManager.getInstance().beginPending();

         for(int i = 0; i < list.size(); ++i) {
            this.onServerMessage((Message)list.elementAt(i));
         }

         ResourceManager.getInstance().flushPending();
      }

   }

   /**
    * Builds the channel panel from the current channel mode: mode 0 is world chat (type 3), mode 1
    * a named channel (type 2 at level 0, otherwise 4, targeting the channel size), and mode 2 is
    * chat with one player (type 1, by name).
    */
   private void refreshChannel() {
      if(this.channelDetails != null) {
         String title = "";
         int type = -1;
         int targetId = 0;
         String targetName = "";
         switch(this.currentChannel.mode) {
         case 0:
            title = "World Chat";
            this.channelLabel.setValue("World");
            type = 3;
            GameCanvas.getInstance().getStatusBar().setLabel("World", 0);
            break;
         case 1:
            title = this.channelDetails.name + " Chat";
            this.channelLabel.setValue(this.channelDetails.name);
            if(this.channelDetails.level == 0) {
               type = 2;
               this.selectedChannelId = this.channelDetails.size;
            } else {
               type = 4;
               this.selectedChannelId = -1;
            }

            targetId = this.channelDetails.size;
            GameCanvas.getInstance().getStatusBar().setLabel(this.channelDetails.name, 0);
            break;
         case 2:
            title = this.currentChannel.first + " Chat";
            this.channelLabel.setValue(this.currentChannel.first);
            type = 1;
            targetName = this.currentChannel.first;
            GameCanvas.getInstance().getStatusBar().setLabel(this.currentChannel.first, 0);
            break;
         // Any other mode logs an error and leaves type at -1, which is cast to a byte for the
         // panel.
         default:
            LogWriter.getInstance().error("Channel not set", this);
            this.channelLabel.setValue("???");
            GameCanvas.getInstance().getStatusBar().setLabel("", 0);
         }

         this.activeChannelList = new DetailScreen(false, title, this, this.channelButton);
         this.activeChannelList.setInfo((byte)type, targetId, targetName);
      }
   }

   public void setPhase(int phase) {
   }

   public void onSettingsClosed() {
      // Restarts GPS with true once the settings screen closes.
      Engine.getInstance().post(new StartGpsEvent(true));
   }

   public void onSourceChanged() {
   }

   public void addLayer(Widget widget) {
   }

   protected void onCommand(MenuItem item) {
      if(item.sameAs(this.exitMenuButton)) {
         this.showExitConfirm();
      } else if(item.sameAs(this.quitButton)) {
         SoundManager.getInstance().play(-1);
         Engine.getInstance().post(new QuitEvent());
      } else if(item.sameAs(this.cancelButton)) {
         SoundManager.getInstance().play(-1);
      } else {
         // When the session is on, the toggle turns off at once and a kind-0 NullPacket goes to
         // the server; when off, the options screen opens only with a recent fix, otherwise a
         // no-fix notice is shown.
         if(item.sameAs(this.sessionToggle)) {
            if(this.sessionToggle.isToggled()) {
               this.sessionToggle.setToggled(false);
               Engine.getInstance().post(new SendEvent(new NullPacket((byte)0)));
               return;
            }

            SoundManager.getInstance().play(-1);
            if(this.hasRecentFix) {
               this.pushOverlay((Window)(new OptionsScreen(this, 0, PlayerIdHolder.getCurrentId(), this.currentChannel)));
            } else {
               BaseScreen screen = this;
               ColumnPanel panel = new ColumnPanel();
               BorderedCell cell;
               (cell = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.NO_GPS_FIX));
               panel.addChild(cell);
               screen.pushOverlay(new Window(panel, null, false, new LabeledTextItem(Localization.okText), new BlankHeader(true), true));
            }

            return;
         }

         if(item.sameAs(this.channelButton) || item.sameAs(this.channelLabel)) {
            SoundManager.getInstance().play(-1);
            this.pushOverlay(new ChannelSelectScreen(this, this.currentChannel, ""));
            return;
         }

         if(item.sameAs(this.settingsButton)) {
            SoundManager.getInstance().play(-1);
            this.pushOverlay(new PortSettingsScreen(this, false));
            return;
         }

         if(item.sameAs(this.chatButton)) {
            SoundManager.getInstance().play(-1);
            // Marks the channel chat open, asks the server for it with a Tag and pushes the panel.
            this.channelChatOpen = true;
            Engine.getInstance().post(new SendEvent(new Tag(this.session.head.getId(), this.activeChannelList.getKind(), this.activeChannelList.getNumber(), this.activeChannelList.getTitle())));
            Engine.getInstance().post(new PushScreen(this.activeChannelList));
            return;
         }

         if(item.sameAs(this.dashboardButton)) {
            SoundManager.getInstance().play(15);
            UrlBuilder.sendRequest(UrlBuilder.getInstance().getDashboardUrl());
            return;
         }

         if(item.sameAs(this.regionButton)) {
            SoundManager.getInstance().play(15);
            // The region URL uses selectedChannelId, which is -1 unless the channel is a level-0
            // channel.
            UrlBuilder.sendRequest(UrlBuilder.getInstance().getRegionUrl(this.selectedChannelId));
            return;
         }

         if(item.sameAs(this.infoButton)) {
            ColumnPanel panel = new ColumnPanel();
            panel.addChild(new HighlightedText(AppStrings.INFO_TITLE));
            panel.addChild(new LineGapComponent());
            panel.addChild(new HeadingText(AppStrings.INFO_HEADING_1));
            panel.addChild(new HighlightedText(AppStrings.INFO_VERSION + " " + AppStrings.getVersion()));
            panel.addChild(new LineGapComponent());
            panel.addChild(new HeadingText(AppStrings.INFO_HEADING_2));
            panel.addChild(new HighlightedText(AppStrings.INFO_TEXT_2));
            panel.addChild(new LineGapComponent());
            panel.addChild(new HeadingText(AppStrings.INFO_HEADING_3));
            panel.addChild(new HighlightedText(AppStrings.INFO_TEXT_3));
            panel.addChild(new LineGapComponent());
            panel.addChild(new HeadingText(AppStrings.INFO_HEADING_4));
            panel.addChild(new HighlightedText(AppStrings.INFO_TEXT_4));
            panel.addChild(new LineGapComponent());
            Window dialog = new Window(panel, null, false, new LabeledTextItem(Localization.backText), true);
            dialog.getStyle().setTitle(AppStrings.INFO);
            this.pushOverlay(dialog);
            return;
         }

         if(item.sameAs(this.clearButton)) {
            // Closes and forgets the history panel, so the next non-empty id list creates a new
            // one.
            this.historyPanel.close();
            this.historyPanel = null;
            return;
         }

         if(item.sameAs(this.statusLabel)) {
            // Notices come out oldest first; when the last one is taken the right command is
            // deactivated, otherwise its count is updated.
            Window notice = (Window)this.pendingFriendRequests.elementAt(0);
            this.pendingFriendRequests.removeElementAt(0);
            if(this.pendingFriendRequests.size() == 0) {
               this.setActive(false);
            } else {
               this.statusLabel.setCaption("" + this.pendingFriendRequests.size());
            }

            this.pushOverlay(notice);
            return;
         }

         // Any other item that carries a ChatMessage, such as the open button of a notice, opens a
         // private chat with the message's id.
         Object payload = item.getUserData();
         if(payload instanceof ChatMessage) {
            this.openPrivateChat(((ChatMessage)payload).id);
         }
      }

   }

   /**
    * Reuses the quit and cancel buttons built in onStart, so onCommand recognises them in this
    * dialog.
    */
   protected void showExitConfirm() {
      SoundManager.getInstance().play(-1);
      ColumnPanel panel = new ColumnPanel();
      BorderedCell cell;
      (cell = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.EXIT_CONFIRM));
      panel.addChild(cell);
      panel.addChild(this.quitButton);
      panel.addChild(this.cancelButton);
      this.pushOverlay(new Window(panel, new LabeledTextItem(Localization.backText), false, null, new BlankHeader(true), true));
   }

   public void applyOptions(OptionsScreen options) {
      SoundManager.getInstance().play(-1);
      Vector selection = options.getEnabledOptions();
      // The session request combines the enabled options, mode, last position, current channel,
      // player id and selected level, and the toggle shows the session as on before the server
      // confirms.
      Engine.getInstance().post(new SendEvent(new StateCountPacket(new SessionState(selection, options.getMode(), 0, this.lastStatus, this.currentChannel, false, 0, PlayerIdHolder.getCurrentId(), options.getSelectedLevel()), 0)));
      this.sessionToggle.setToggled(true);
   }

   /**
    * Pressing an item is handled the same way as choosing its command.
    */
   public void onPress(MenuItem item) {
      this.onCommand(item);
   }

   public void onRelease(MenuItem item) {
   }

   public void onDrag(MenuItem item) {
   }

   public void onFocus(FormItem command) {
   }

   public void onDismiss() {
   }

   public MenuItem getItemFor(ColorScheme spec) {
      return null;
   }

   /**
    * Shows the loading window unless it is already shown and sends the chosen channel; the Channel
    * reply closes the window and rebuilds the panel.
    */
   public void onChannelSelected(Channel channel) {
      SoundManager.getInstance().play(-1);
      this.currentChannel = channel;
      if(!this.loading) {
         this.pushOverlay(this.loadingScreen);
         this.loading = true;
      }
      Engine.getInstance().post(new SendEvent(channel));

   }

   public void onChange(MenuItem item) {
      // On the channel button, a handshake is posted and the chat is set to open after the next
      // Channel message, and the channel selector is opened through onCommand.
      if(item.sameAs(this.channelButton)) {
         Engine.getInstance().post(new HandshakeEvent());
         this.openChatAfterChannel = true;
         item.onFocusChanged(false);
         this.onCommand(item);
      } else if(this.privateChatButton != null && item.sameAs(this.privateChatButton)) {
         // On the private chat button, the player item stored in its user data gives the profile
         // for the URL.
         ProfileRecord profile = ((BaseItem)this.privateChatButton.getUserData()).getProfile();
         UrlBuilder.sendRequest(UrlBuilder.getInstance().getProfileUrl(profile));
      }

   }

   public void onSelect(DetailScreen panel) {
      // Called when a panel is closed: it clears the matching open flag or private chat id and
      // refreshes that panel.
      if(panel == this.activeChannelList) {
         this.channelChatOpen = false;
         this.activeChannelList.refresh();
      } else if(panel == this.privateChatPanel) {
         this.privateChatId = -1;
         this.privateChatPanel.refresh();
      }

   }

   public void onShowProfile(MapMarker marker) {
      SoundManager.getInstance().play(15);
      ProfileRecord profile = marker.getItem().getProfile();
      UrlBuilder.sendRequest(UrlBuilder.getInstance().getProfileUrl(profile));
   }

   public void onClearTarget() {
      SoundManager.getInstance().play(6);
      // Sends an empty PositionGame as the target and records the same empty position on the map
      // node.
      TargetUpdate update = new TargetUpdate(this.session.head.getId(), new PositionGame());
      Engine.getInstance().post(new SendEvent(update));
      this.chatView.recordNode(new PositionGame());
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onSetTarget(PositionGame position) {
      PositionGame target = new PositionGame(position);
      SoundManager.getInstance().play(5);
      // The target is sent to the server and recorded on the map node in the same call, so the
      // view does not wait for an echo.
      TargetUpdate update = new TargetUpdate(this.session.head.getId(), target);
      Engine.getInstance().post(new SendEvent(update));
      this.chatView.recordNode(target);
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onPrivateChat(MapMarker marker) {
      // Opens a private chat with the player shown by the marker, using the id from that player's
      // profile.
      this.openPrivateChat(marker.getItem().getProfile().getId());
   }
}
