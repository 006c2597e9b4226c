package app.chat.ui;

import app.gps.geometry.Vector2D;
import app.log.LogWriter;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.net.message.PacketList;
import app.net.message.PositionGame;
import app.net.message.ProfileRecord;
import app.net.packet.data.Session;
import app.mobile.core.base.model.data.TransformUpdate;
import app.mobile.core.client.engine.Engine;
import app.mobile.core.client.engine.Event;
import app.mobile.core.client.engine.command.ClearEvent;
import app.mobile.core.client.engine.command.HandshakeEvent;
import app.mobile.core.client.engine.command.PushScreen;
import app.mobile.core.client.engine.request.QuitEvent;
import app.mobile.core.client.engine.request.SendEvent;
import app.mobile.core.client.engine.request.StateEvent;
import app.mobile.core.client.engine.request.SyncRequest;
import app.mobile.core.client.engine.request.TransformChanged;
import app.mobile.core.client.feedback.EventTracker;
import app.render.ViewRenderer;
import app.gps.core.AppSettings;
import app.gps.core.GpsEventListener;
import app.ui.widget.AnimatedScreen;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColumnPanel;
import app.mobile.core.client.ui.Command;
import app.mobile.core.client.ui.CommandButton;
import app.ui.widget.GameCanvas;
import app.mobile.core.client.ui.HeadingText;
import app.ui.widget.HighlightedText;
import app.ui.widget.InputListener;
import app.mobile.core.client.ui.ItemSpec;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.mobile.core.client.ui.Spacer;
import app.ui.widget.StatusBar;
import app.ui.widget.ToggleBox;
import app.ui.widget.ToolbarMenu;
import app.ui.widget.Widget;
import app.ui.widget.Window;
import app.mobile.game.net.message.GpsFixInfo;
import app.net.packet.IdListPacket;
import app.mobile.game.net.message.PacketEnvelope;
import app.mobile.game.net.message.SessionRequest;
import app.net.packet.SessionState;
import app.mobile.game.net.message.SessionStop;
import app.mobile.game.net.message.chat.Channel;
import app.mobile.game.net.message.chat.ChannelDetails;
import app.mobile.game.net.message.chat.ChannelJoin;
import app.mobile.game.net.message.chat.ChatHistory;
import app.mobile.game.net.message.chat.ChatMessage;
import app.mobile.game.net.message.chat.NotificationPacket;
import app.mobile.game.net.message.chat.OpenUrl;
import app.mobile.game.net.message.chat.PlayerUpdate;
import app.mobile.game.net.message.chat.PointsAwarded;
import app.mobile.game.net.message.chat.StartParams;
import app.mobile.game.net.message.chat.TargetUpdate;
import app.mobile.game.net.message.chat.TextUpdate;
import app.mobile.game.net.message.chat.TrackUpdate;
import app.save.section.Chunk;
import app.save.section.SectionList;
import app.port.settings.CaptionItem;
import app.port.settings.CountdownScreen;
import app.port.settings.NavigationListener;
import app.port.settings.OptionsScreen;
import app.port.settings.PinScreen;
import app.port.settings.PortSettingsScreen;
import app.port.settings.StoryController;
import app.port.settings.StoryListener;
import app.port.settings.TrackResultScreen;
import app.event.CloseEvent;
import app.mobile.game.screen.event.NotificationEvent;
import app.event.RefreshEvent;
import app.event.ResultEvent;
import app.overlay.DetailScreen;
import app.overlay.MapMarker;
import app.overlay.MapView;
import app.overlay.SelectionListener;
import app.overlay.TextMarker;
import app.overlay.TrackMarker;
import app.game.view.SpriteListener;
import app.mobile.game.screen.overlay.section.SectionMarker;
import app.ui.BaseItem;
import app.ui.Renderer;
import app.sync.RefreshThread;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends AnimatedScreen
    implements Renderer, SelectionListener, StoryListener, NavigationListener, SpriteListener, InputListener, GpsEventListener {
   private int scrollStep;
   private CoordinateTransform transform;
   private Session session;
   private RefreshThread chatModel;
   private MapView chatView;
   private DetailScreen activeChannelList;
   private CommandButton exitMenuButton;
   private CommandButton helpButton;
   private CommandButton chatButton;
   private CommandButton channelButton;
   private CommandButton infoButton;
   private CommandButton regionButton;
   private CommandButton dashboardButton;
   private CommandButton clearButton;
   private CaptionItem statusLabel;
   private CommandButton quitButton;
   private CommandButton cancelButton;
   private long lastActivityTime;
   private boolean hasRecentFix;
   private GpsPosition lastStatus;
   private Hashtable trackMarkers;
   private Hashtable textMarkers;
   private Hashtable playerMarkers;
   private Channel currentChannel;
   private boolean dragging;
   private int dragStartX;
   private int dragStartY;
   private boolean dragMoved;
   private Vector2D dragPath;
   private StoryController messageRenderer;
   private boolean sessionActive;
   private CountdownScreen historyPanel;
   private Window loadingScreen;
   private boolean loading;
   private boolean channelChatOpen;
   private StartParams arguments;
   private ChannelDetails channelDetails;
   private int selectedChannelId;
   private boolean openChatAfterChannel;
   private DetailScreen privateChatPanel;
   private CommandButton privateChatButton;
   private int privateChatId;
   private Vector pendingFriendRequests;
   private int score;
   private boolean needsRedraw;
   private ToggleBox sessionToggle;
   private ToolbarMenu channelLabel;
   private boolean firstFrame;
   private ViewRenderer keyHandler;

   public ChatScreen(StartParams params) {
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

   public void initialize() {
      super.initialize();
      this.transform = this.arguments.transform;
      this.session = this.arguments.session;
      this.score = this.arguments.score;
      this.updateLevelDisplay();
      this.chatModel = new RefreshThread(this.arguments.refreshSource, this.arguments.refreshConfig);
      this.chatModel.setTransform(this.transform);
      Engine.getInstance().post(new TransformChanged(this.transform));
      this.chatView = new MapView(this.session);
      this.chatView.setWaitingForFix(true);
      this.setDisplayMode(AppSettings.getInstance().getDisplayMode());
      this.chatButton = new CommandButton(AppStrings.OPEN_CHAT);
      this.addCommand((Command)this.chatButton);
      this.dashboardButton = new CommandButton(AppStrings.DASHBOARD, AppConfig.LINK_STYLE);
      this.addCommand((Command)this.dashboardButton);
      this.regionButton = new CommandButton(AppStrings.REGION, AppConfig.LINK_STYLE);
      this.addCommand((Command)this.regionButton);
      this.sessionToggle = new ToggleBox(AppStrings.ON_OFF, AppConfig.TOGGLE_ON_STYLE, AppConfig.TOGGLE_OFF_STYLE, this.getStyle());
      this.addCommand((Command)this.sessionToggle);
      this.channelButton = new CommandButton(AppStrings.CHANNEL, AppConfig.CHANNEL_STYLE);
      this.channelLabel = new ToolbarMenu(AppStrings.CHANNEL, "???", AppConfig.CHANNEL_STYLE, this.getStyle());
      this.addCommand((Command)this.channelLabel);
      this.helpButton = new CommandButton(AppStrings.HELP);
      this.addCommand((Command)this.helpButton);
      this.infoButton = new CommandButton(AppStrings.INFO);
      this.addCommand((Command)this.infoButton);
      this.exitMenuButton = new CommandButton(AppStrings.EXIT);
      this.addCommand((Command)this.exitMenuButton);
      this.quitButton = new CommandButton(AppStrings.QUIT);
      this.cancelButton = new CommandButton(AppStrings.CANCEL);
      this.statusLabel = new CaptionItem();
      this.messageRenderer = new StoryController(this);
      this.pendingFriendRequests = new Vector();
      this.activeChannelList = null;
      this.trackMarkers = new Hashtable();
      this.textMarkers = new Hashtable();
      this.playerMarkers = new Hashtable();
      this.clearButton = new CommandButton(AppStrings.CLEAR);
      GameCanvas.getInstance().getStatusBar().setWide(false);
      GameCanvas.getInstance().getStatusBar().setLabel("", StatusBar.SLOT_PENDING);
      GameCanvas.getInstance().getStatusBar().setLabel("", StatusBar.SLOT_DONE);
      this.chatModel.start();
      Engine.getInstance().post(new SyncRequest());
      BorderedCell cell = new BorderedCell(AppConfig.PANEL_STYLE);
      cell.add(new HighlightedText(AppStrings.LOADING));
      this.loadingScreen = new Window(cell, null, false, null, new BlankHeader(true), true);
      this.loading = true;
      this.showDialog(this.loadingScreen);
      this.keyHandler = new ViewRenderer(true, false);
      Engine.getInstance().post(new ClearEvent(2));
   }

   private void updateLevelDisplay() {
      // score is shown zero-padded to six digits
      String text;
      for(text = "" + this.score; text.length() < 6; text = "0" + text) {
      }

      GameCanvas.getInstance().getStatusBar().setLabel(text, StatusBar.SLOT_TEXT);
   }

   public void onCenter() {
      EventTracker.getInstance().record(0);
      this.chatView.centerOnPlayer();
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onZoomIn() {
      EventTracker.getInstance().record(1);
      this.chatView.zoomIn();
      this.chatView.refresh();
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onZoomOut() {
      EventTracker.getInstance().record(1);
      this.chatView.zoomOut();
      this.chatView.refresh();
      GameCanvas.getInstance().scheduleRepaint();
   }

   public boolean onZoomToFit() {
      this.chatView.zoomToFit();
      this.chatView.refresh();
      GameCanvas.getInstance().scheduleRepaint();
      EventTracker.getInstance().record(1);
      return true;
   }

   public boolean onZoom(double factor) {
      this.chatView.zoom(factor);
      this.chatView.refresh();
      GameCanvas.getInstance().scheduleRepaint();
      return true;
   }

   public boolean onResetZoom() {
      this.chatView.resetZoom();
      this.chatView.refresh();
      GameCanvas.getInstance().scheduleRepaint();
      return true;
   }

   public void drawFrame(Graphics graphics, int left, int top, int width, int height, boolean checkFix) {
      if(this.firstFrame) {
         this.firstFrame = false;
         EventTracker.getInstance().record(3);
         this.chatView.centerOnPlayer();
         GameCanvas.getInstance().scheduleRepaint();
      }

      if(!this.dragPath.isZero() && this.dragMoved) {
         Vector2D delta = this.dragPath;
         PositionGame moved = this.chatView.toGame(delta);
         PositionGame origin = this.chatView.toGame(new Vector2D(0L, 0L));
         origin.subtract(moved);
         this.chatView.moveTo(this.chatView.getCamera(), origin);
         this.needsRedraw = true;
         this.dragPath.reset();
      }

      this.chatView.update();
      if(checkFix) {
         // a fix counts as recent for 30 seconds
         boolean recent = this.lastActivityTime + 30000L > System.currentTimeMillis();
         if(!recent) {
            if(this.hasRecentFix) {
               this.hasRecentFix = false;
               this.chatView.setGpsFix(false);
               this.chatView.setWaitingForFix(true);
               this.chatModel.updatePosition(new GpsPosition());
            }
         } else if(!this.hasRecentFix) {
            this.hasRecentFix = true;
            this.chatView.setGpsFix(true);
            this.chatView.setWaitingForFix(false);
         }
      }

      this.chatView.paint(graphics, width, height);
      if(this.needsRedraw) {
         this.needsRedraw = false;
         if(this.currentPlace() instanceof MapMarker) {
            this.chatView.setHighlight(true);
         } else {
            this.chatView.setHighlight(false);
         }
      }

      this.keyHandler.paint(graphics, left, top, width, height);
      this.messageRenderer.paint(graphics, left, top, width, height);
   }

   private void moveAvatar(int keyCode) {
      if(GameCanvas.isUpKey(keyCode)) {
         EventTracker.getInstance().record(2);
         this.chatView.scroll(this.chatView.getCamera(), 0, -this.scrollStep);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isDownKey(keyCode)) {
         EventTracker.getInstance().record(2);
         this.chatView.scroll(this.chatView.getCamera(), 0, this.scrollStep);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isLeftKey(keyCode)) {
         EventTracker.getInstance().record(2);
         this.chatView.scroll(this.chatView.getCamera(), -this.scrollStep, 0);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      } else if(GameCanvas.isRightKey(keyCode)) {
         EventTracker.getInstance().record(2);
         this.chatView.scroll(this.chatView.getCamera(), this.scrollStep, 0);
         this.needsRedraw = true;
         GameCanvas.getInstance().scheduleRepaint();
      }

   }

   public boolean handleKeyPress(int keyCode) {
      if(super.handleKeyPress(keyCode)) {
         return true;
      } else {
         this.moveAvatar(keyCode);
         if(GameCanvas.isFireKey(keyCode)) {
            this.openDialog(this.currentPlace(), this.chatView.getCenterPosition(), this.chatView.getCenterPoint(), this.chatView.isCentered());
         }

         return true;
      }
   }

   public boolean handleKeyRelease(int keyCode) {
      if(super.handleKeyRelease(keyCode)) {
         return true;
      } else {
         this.moveAvatar(keyCode);
         return true;
      }
   }

   private void openDialog(Widget place, PositionGame position, Vector2D point, boolean touched) {
      EventTracker.getInstance().record(-1);
      TrackResultScreen dialog = new TrackResultScreen(this, place, position, point, this.chatView.getScale(), this.hasRecentFix, touched);
      if(!dialog.isEmpty()) {
         this.showDialog(dialog);
      }

   }

   private Widget currentPlace() {
      Vector2D center = new Vector2D(this.chatView.getCenterPoint());
      Widget place = this.chatView.findWidgetAt(center);
      return place;
   }

   private void openPrivateChat(int playerId) {
      BaseItem player = ResourceManager.getInstance().getHandle(playerId);
      this.privateChatButton = new CommandButton(player.getProfile().getName(), AppConfig.LINK_STYLE);
      this.privateChatButton.setPayload(player);
      this.privateChatPanel = new DetailScreen(false, "Private Chat", this, this.privateChatButton);
      this.privateChatPanel.configure((byte)0, playerId, "");
      Engine.getInstance().post(new PushScreen(this.privateChatPanel));
      Engine.getInstance().post(new StateEvent(new ChannelJoin(this.session.account.getId(), (byte)0, playerId, "")));
      this.privateChatId = playerId;
   }

   public boolean handlePointerPress(int x, int y) {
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
         if(!this.dragMoved) {
            Vector2D point = new Vector2D(x, y);
            this.openDialog(this.chatView.findWidgetAt(point), this.chatView.toGame(point), point, true);
            return true;
         } else {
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
         if(!this.dragMoved && (x > this.dragStartX + AppConfig.DRAG_THRESHOLD || x < this.dragStartX - AppConfig.DRAG_THRESHOLD || y > this.dragStartY + AppConfig.DRAG_THRESHOLD || y < this.dragStartY - AppConfig.DRAG_THRESHOLD)) {
            this.dragMoved = true;
            EventTracker.getInstance().record(2);
         }

         if(this.dragMoved) {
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
         this.chatView.select((Widget)null);
      } else {
         if(event instanceof ResultEvent) {
            ResultEvent result = (ResultEvent)event;
            if(!this.channelChatOpen) {
               if(this.privateChatId != -1) {
                  this.privateChatPanel.addMessage(result.payload, true);
               }
            } else {
               this.activeChannelList.addMessage(result.payload, true);
            }
         } else if(event instanceof NotificationEvent) {
            this.messageRenderer.onNotification((NotificationEvent)event);
         } else if(event instanceof RefreshEvent && this.historyPanel != null) {
            this.historyPanel.onEvent(event);
         }

      }
   }

   public void destroy() {
      this.chatModel.shutdown();
      this.messageRenderer.stop();
      this.clearPlaces();
   }

   private void clearPlaces() {
      Enumeration markers = this.playerMarkers.elements();

      while(markers.hasMoreElements()) {
         Widget marker = (Widget)markers.nextElement();
         marker.dispose();
      }

      this.playerMarkers = new Hashtable();
   }

   public BaseScreen getScreen() {
      return this;
   }

   public void onPosition(GpsPosition position) {
      if(position.hasFix()) {
         this.lastActivityTime = System.currentTimeMillis();
         PositionGame gamePosition = this.transform.project(position);
         GpsFixInfo fix = new GpsFixInfo(position);
         this.chatView.setPlayerPosition(gamePosition, fix);
         this.chatModel.updatePosition(position);
      }

      this.lastStatus = position;
   }

   public void onMessage(Message message) {
      if(message instanceof ChannelDetails) {
         this.channelDetails = (ChannelDetails)message;
         this.refreshChannel();
         return;
      }

      if(message instanceof TextUpdate) {
         TextUpdate update = (TextUpdate)message;
         Integer key = new Integer(update.id);
         TextMarker marker = (TextMarker)this.textMarkers.get(key);
         if(marker != null) {
            marker.update(update);
            if(marker.isExpired()) {
               this.textMarkers.remove(key);
            }

            return;
         }

         TextMarker created = new TextMarker(update, this.chatView.getMapState());
         this.chatView.addTextMarker(created);
         this.textMarkers.put(key, created);
         return;
      }

      if(message instanceof NotificationPacket) {
         this.messageRenderer.onPacket((NotificationPacket)message);
         return;
      }

      if(message instanceof TrackUpdate) {
         TrackUpdate update = (TrackUpdate)message;
         Integer key = new Integer(update.track.id);
         TrackMarker marker = (TrackMarker)this.trackMarkers.get(key);
         if(marker != null) {
            marker.update(update);
            if(marker.isExpired()) {
               this.trackMarkers.remove(key);
            }

            return;
         }

         TrackMarker created = new TrackMarker(update, this.chatView.getMapState(), this.chatView);
         this.chatView.addTrackMarker(created);
         this.trackMarkers.put(new Integer(update.track.id), created);
         return;
      }

      if(message instanceof PlayerUpdate) {
         PlayerUpdate update = (PlayerUpdate)message;
         Integer key = new Integer(update.playerId);
         MapMarker marker = (MapMarker)this.playerMarkers.get(key);
         if(marker != null) {
            marker.update(update, this.currentChannel.type == 2);
            if(marker.isExpired()) {
               this.playerMarkers.remove(key);
               marker.dispose();
            }

            return;
         }

         MapMarker created = new MapMarker(update, this.chatView.getMapState(), this.chatView, this.currentChannel.type == 2);
         this.chatView.addPlayerMarker(created);
         this.playerMarkers.put(key, created);
         return;
      }

      if(message instanceof SessionState) {
         SessionState state = (SessionState)message;
         switch(state.state) {
         case 0:
            this.sessionToggle.setChecked(false);
            this.sessionActive = false;
            ResourceManager.getInstance().setSessionState(1, null);
            MapView.setSessionMode(1);
            return;
         case 1:
            this.sessionToggle.setChecked(true);
            this.sessionActive = true;
            ResourceManager.getInstance().setSessionState(2, state.data);
            MapView.setSessionMode(2);
            break;
         default:
            break;
         }

         return;
      }

      if(message instanceof IdListPacket) {
         IdListPacket list = (IdListPacket)message;
         if(list.entries.size() <= 0) {
            if(this.sessionActive) {
               ResourceManager.getInstance().setSessionState(2, null);
               MapView.setSessionMode(2);
            } else {
               ResourceManager.getInstance().setSessionState(1, null);
               MapView.setSessionMode(1);
            }

            if(this.historyPanel != null) {
               this.historyPanel.update(list);
            }

            return;
         }

         ResourceManager.getInstance().setSessionState(4, null);
         MapView.setSessionMode(4);
         if(this.historyPanel == null) {
            this.historyPanel = new CountdownScreen(list, this.clearButton);
            this.showDialog(this.historyPanel);
         } else {
            this.historyPanel.update(list);
         }

         return;
      }

      if(message instanceof TransformUpdate) {
         this.transform = ((TransformUpdate)message).transform;
         this.chatModel.setTransform(this.transform);
         Engine.getInstance().post(new TransformChanged(this.transform));
         this.chatView.clearTrackMarkers();
         this.trackMarkers = new Hashtable();
         this.chatView.clearTextMarkers();
         this.textMarkers = new Hashtable();
         this.chatView.clearPlayerMarkers();
         this.clearPlaces();
         return;
      }

      if(message instanceof Channel) {
         if(this.loading) {
            this.loadingScreen.close();
            this.loading = false;
            this.currentChannel = (Channel)message;
            this.refreshChannel();
            if(this.openChatAfterChannel) {
               Engine.getInstance().post(new StateEvent(new ChannelJoin(this.session.account.getId(), this.activeChannelList.getType(), this.activeChannelList.getTargetId(), this.activeChannelList.getTargetName())));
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
         if(chat.type == 0) {
            EventTracker.getInstance().record(14);
            if(this.privateChatId != chat.senderId) {
               CommandButton openButton = new CommandButton(AppStrings.OPEN_MESSAGE);
               openButton.setPayload(chat);
               BorderedCell cell = new BorderedCell(AppConfig.PANEL_STYLE);
               cell.add(DetailScreen.createSenderLabel(chat.senderId, chat.senderName));
               Window notice = new Window(cell, new CommandButton(Localization.okText), true, openButton, new BlankHeader(true), true);
               this.pendingFriendRequests.addElement(notice);
               this.statusLabel.setText("" + this.pendingFriendRequests.size());
               this.showIndicator(this.statusLabel);
            } else {
               this.privateChatPanel.addMessage(chat, true);
            }
         } else {
            if(chat.type == 1 || chat.type == 2 || chat.type == 4) {
               EventTracker.getInstance().record(14);
            }

            if(!this.channelChatOpen) {
               this.activeChannelList.addMessage(chat, false);
               this.showToast(this.activeChannelList.getLastMessage(), 5000);
               return;
            }

            this.activeChannelList.addMessage(chat, true);
         }

         return;
      }

      if(message instanceof ChatHistory) {
         ChatHistory history = (ChatHistory)message;

         for(int i = 0; i < history.messages.size(); ++i) {
            ChatMessage chat = (ChatMessage)history.messages.elementAt(i);
            if(history.channel.type == 0) {
               this.privateChatPanel.addMessage(chat, true);
            } else {
               this.activeChannelList.addMessage(chat, true);
            }
         }

         return;
      }

      if(message instanceof TargetUpdate) {
         TargetUpdate update = (TargetUpdate)message;
         if(update.playerId != AppSettings.getInstance().getPlayerId()) {
            Integer key = new Integer(update.playerId);
            MapMarker marker = (MapMarker)this.playerMarkers.get(key);
            if(marker != null) {
               marker.setTarget(update.target);
            }

            return;
         }

         this.chatView.setTarget(update.target);
         return;
      }

      if(message instanceof PointsAwarded) {
         PointsAwarded points = (PointsAwarded)message;
         this.chatView.addPoints(points.points);
         this.score += points.points;
         this.updateLevelDisplay();
         EventTracker.getInstance().record(7);
         return;
      }

      if(message instanceof OpenUrl) {
         EventTracker.getInstance().record(15);
         OpenUrl request = (OpenUrl)message;
         UrlBuilder.open(request.url);
         return;
      }

      if(message instanceof SectionList) {
         SectionList sections = (SectionList)message;

         for(int i = 0; i < sections.sections.size(); ++i) {
            Chunk chunk = (Chunk)sections.sections.elementAt(i);
            SectionMarker sectionMarker = new SectionMarker(chunk, this.chatView.getMapState().level);
            this.chatView.addSectionMarker(sectionMarker);
            TextMarker label = new TextMarker(chunk.title, chunk.position, this.chatView.getMapState());
            this.chatView.addSectionLabel(label);
         }

         return;
      }

      if(message instanceof PacketList) {
         Vector list = (PacketList)message;
         ResourceManager.getInstance().beginBatch();

         for(int i = 0; i < list.size(); ++i) {
            this.onMessage((Message)list.elementAt(i));
         }

         ResourceManager.getInstance().endBatch();
      }

   }

   private void refreshChannel() {
      if(this.channelDetails != null) {
         String title = "";
         int type = -1;
         int targetId = 0;
         String targetName = "";
         switch(this.currentChannel.type) {
         case 0:
            title = "World Chat";
            this.channelLabel.setText("World");
            type = 3;
            GameCanvas.getInstance().getStatusBar().setLabel("World", 0);
            break;
         case 1:
            title = this.channelDetails.name + " Chat";
            this.channelLabel.setText(this.channelDetails.name);
            if(this.channelDetails.kind == 0) {
               type = 2;
               this.selectedChannelId = this.channelDetails.id;
            } else {
               type = 4;
               this.selectedChannelId = -1;
            }

            targetId = this.channelDetails.id;
            GameCanvas.getInstance().getStatusBar().setLabel(this.channelDetails.name, 0);
            break;
         case 2:
            title = this.currentChannel.name + " Chat";
            this.channelLabel.setText(this.currentChannel.name);
            type = 1;
            targetName = this.currentChannel.name;
            GameCanvas.getInstance().getStatusBar().setLabel(this.currentChannel.name, 0);
            break;
         default:
            LogWriter.getInstance().error("Channel not set", this);
            this.channelLabel.setText("???");
            GameCanvas.getInstance().getStatusBar().setLabel("", 0);
         }

         this.activeChannelList = new DetailScreen(false, title, this, this.channelButton);
         this.activeChannelList.configure((byte)type, targetId, targetName);
      }
   }

   public void setPhase(int phase) {
   }

   public void onNext() {
      Engine.getInstance().post(new SyncRequest(true));
   }

   public void onPrevious() {
   }

   public void onAddWidget(Widget widget) {
   }

   protected void onCommand(MenuItem item) {
      if(item.matches(this.exitMenuButton)) {
         this.showExitConfirm();
      } else if(item.matches(this.quitButton)) {
         EventTracker.getInstance().record(-1);
         Engine.getInstance().post(new QuitEvent());
      } else if(item.matches(this.cancelButton)) {
         EventTracker.getInstance().record(-1);
      } else {
         if(item.matches(this.sessionToggle)) {
            if(this.sessionToggle.isChecked()) {
               this.sessionToggle.setChecked(false);
               Engine.getInstance().post(new SendEvent(new SessionStop((byte)0)));
               return;
            }

            EventTracker.getInstance().record(-1);
            if(this.hasRecentFix) {
               this.showDialog((Window)(new OptionsScreen(this, 0, PlayerIdHolder.getCurrentId(), this.currentChannel)));
            } else {
               BaseScreen screen = this;
               ColumnPanel panel = new ColumnPanel();
               BorderedCell cell;
               (cell = new BorderedCell(AppConfig.PANEL_STYLE)).add(new HighlightedText(AppStrings.NO_GPS_FIX));
               panel.add(cell);
               screen.showDialog(new Window(panel, null, false, new CommandButton(Localization.dismissText), new BlankHeader(true), true));
            }

            return;
         }

         if(item.matches(this.channelButton) || item.matches(this.channelLabel)) {
            EventTracker.getInstance().record(-1);
            this.showDialog(new PinScreen(this, this.currentChannel, ""));
            return;
         }

         if(item.matches(this.helpButton)) {
            EventTracker.getInstance().record(-1);
            this.showDialog(new PortSettingsScreen(this, false));
            return;
         }

         if(item.matches(this.chatButton)) {
            EventTracker.getInstance().record(-1);
            this.channelChatOpen = true;
            Engine.getInstance().post(new StateEvent(new ChannelJoin(this.session.account.getId(), this.activeChannelList.getType(), this.activeChannelList.getTargetId(), this.activeChannelList.getTargetName())));
            Engine.getInstance().post(new PushScreen(this.activeChannelList));
            return;
         }

         if(item.matches(this.dashboardButton)) {
            EventTracker.getInstance().record(15);
            UrlBuilder.open(UrlBuilder.getInstance().getDashboardUrl());
            return;
         }

         if(item.matches(this.regionButton)) {
            EventTracker.getInstance().record(15);
            UrlBuilder.open(UrlBuilder.getInstance().getRegionUrl(this.selectedChannelId));
            return;
         }

         if(item.matches(this.infoButton)) {
            ColumnPanel panel = new ColumnPanel();
            panel.add(new HighlightedText(AppStrings.INFO_TITLE));
            panel.add(new Spacer());
            panel.add(new HeadingText(AppStrings.INFO_HEADING_1));
            panel.add(new HighlightedText(AppStrings.INFO_VERSION + " " + AppStrings.getVersion()));
            panel.add(new Spacer());
            panel.add(new HeadingText(AppStrings.INFO_HEADING_2));
            panel.add(new HighlightedText(AppStrings.INFO_TEXT_2));
            panel.add(new Spacer());
            panel.add(new HeadingText(AppStrings.INFO_HEADING_3));
            panel.add(new HighlightedText(AppStrings.INFO_TEXT_3));
            panel.add(new Spacer());
            panel.add(new HeadingText(AppStrings.INFO_HEADING_4));
            panel.add(new HighlightedText(AppStrings.INFO_TEXT_4));
            panel.add(new Spacer());
            Window dialog = new Window(panel, null, false, new CommandButton(Localization.closeText), true);
            dialog.getSoftButton().setLabel(AppStrings.INFO);
            this.showDialog(dialog);
            return;
         }

         if(item.matches(this.clearButton)) {
            this.historyPanel.close();
            this.historyPanel = null;
            return;
         }

         if(item.matches(this.statusLabel)) {
            Window notice = (Window)this.pendingFriendRequests.elementAt(0);
            this.pendingFriendRequests.removeElementAt(0);
            if(this.pendingFriendRequests.size() == 0) {
               this.setIndicatorVisible(false);
            } else {
               this.statusLabel.setText("" + this.pendingFriendRequests.size());
            }

            this.showDialog(notice);
            return;
         }

         Object payload = item.getPayload();
         if(payload instanceof ChatMessage) {
            this.openPrivateChat(((ChatMessage)payload).senderId);
         }
      }

   }

   protected void showExitConfirm() {
      EventTracker.getInstance().record(-1);
      ColumnPanel panel = new ColumnPanel();
      BorderedCell cell;
      (cell = new BorderedCell(AppConfig.PANEL_STYLE)).add(new HighlightedText(AppStrings.EXIT_CONFIRM));
      panel.add(cell);
      panel.add(this.quitButton);
      panel.add(this.cancelButton);
      this.showDialog(new Window(panel, new CommandButton(Localization.backText), false, null, new BlankHeader(true), true));
   }

   public void applyOptions(OptionsScreen options) {
      EventTracker.getInstance().record(-1);
      Vector selection = options.getSelection();
      Engine.getInstance().post(new SendEvent(new PacketEnvelope(new SessionRequest(selection, options.getMode(), 0, this.lastStatus, this.currentChannel, AppSettings.getInstance().getNickname(), 0, PlayerIdHolder.getCurrentId(), options.getExtra()), 0)));
      this.sessionToggle.setChecked(true);
   }

   public void onSelect(MenuItem item) {
      this.onCommand(item);
   }

   public void onItemShown(MenuItem item) {
   }

   public void onItemHidden(MenuItem item) {
   }

   public void onFocus(Command command) {
   }

   public void onDismiss() {
   }

   public MenuItem getItemFor(ItemSpec spec) {
      return null;
   }

   public void onChannelSelected(Channel channel) {
      EventTracker.getInstance().record(-1);
      this.currentChannel = channel;
      Engine.getInstance().post(new StateEvent(channel));
      if(!this.loading) {
         this.showDialog(this.loadingScreen);
         this.loading = true;
      }

   }

   public void onChange(MenuItem item) {
      if(item.matches(this.channelButton)) {
         Engine.getInstance().post(new HandshakeEvent());
         this.openChatAfterChannel = true;
         item.setSelected(false);
         this.onCommand(item);
      } else if(this.privateChatButton != null && item.matches(this.privateChatButton)) {
         ProfileRecord profile = ((BaseItem)this.privateChatButton.getPayload()).getProfile();
         UrlBuilder.open(UrlBuilder.getInstance().getProfileUrl(profile));
      }

   }

   public void onDetailsClosed(DetailScreen panel) {
      if(panel == this.activeChannelList) {
         this.channelChatOpen = false;
         this.activeChannelList.close();
      } else if(panel == this.privateChatPanel) {
         this.privateChatId = -1;
         this.privateChatPanel.close();
      }

   }

   public void onMarkerSelected(MapMarker marker) {
      EventTracker.getInstance().record(15);
      ProfileRecord profile = marker.getHandle().getProfile();
      UrlBuilder.open(UrlBuilder.getInstance().getProfileUrl(profile));
   }

   public void clearTarget() {
      EventTracker.getInstance().record(6);
      TargetUpdate update = new TargetUpdate(this.session.account.getId(), new PositionGame());
      Engine.getInstance().post(new SendEvent(update));
      this.chatView.setTarget(new PositionGame());
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void setTarget(PositionGame position) {
      PositionGame target = new PositionGame(position);
      EventTracker.getInstance().record(5);
      TargetUpdate update = new TargetUpdate(this.session.account.getId(), target);
      Engine.getInstance().post(new SendEvent(update));
      this.chatView.setTarget(target);
      GameCanvas.getInstance().scheduleRepaint();
   }

   public void onOpenMarker(MapMarker marker) {
      this.openPrivateChat(marker.getHandle().getProfile().getId());
   }
}
