/*
 * Runs the map screen of a match: onStart builds the commands, status animations, node table,
 * clock and map sprites from a MatchSetup, then replays the stored hits without alerts. After
 * that, server messages enter through onServerMessage and setLeftCommand, which routes each Hit
 * subtype to the NodeTable, the SceneController, the ChatScreen and sounds, while ByteFieldPackets
 * switch the mode through setMode. A one-second TickEvent chain drives updateStatus, re-applies a
 * deferred mode once the clock goes idle, updates the time label and ends voice recording. GPS
 * fixes move the own sprite, and keys and pointer drags move the cursor or open a PlacePopup.
 * onStart must run before any handler, because it creates every object they use.
 */
package app.chat.ui;

import app.engine.Engine;
import app.engine.Event;
import app.engine.event.TickEvent;
import app.engine.event.DelayedEvent;
import app.engine.event.MessageEvent;
import app.engine.event.ModeEvent;
import app.engine.event.PushScreen;
import app.engine.event.RefreshEvent;
import app.engine.event.SendEvent;
import app.engine.event.TransformEvent;
import app.engine.event.StartGpsEvent;
import app.game.view.SceneController;
import app.game.view.TransitionPlayer;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.log.LogWriter;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.net.message.PacketList;
import app.net.message.PositionGame;
import app.net.packet.MatchSetup;
import app.net.packet.ByteFieldPacket;
import app.net.packet.BytePacket;
import app.net.packet.ColorValue;
import app.net.packet.CoordPacket;
import app.net.packet.AnnouncementPacket;
import app.net.packet.VotePacket;
import app.net.packet.PathPacket;
import app.net.packet.HeaderOnlyPacket;
import app.net.packet.Hit;
import app.net.packet.ImagePair;
import app.net.packet.NodeUpdate;
import app.net.packet.ProgressValue;
import app.net.packet.RecordPacket;
import app.net.packet.TextPacket;
import app.net.packet.ValuePacket;
import app.net.packet.CountdownPacket;
import app.net.packet.data.Group;
import app.net.packet.data.Record;
import app.overlay.DetailScreen;
import app.overlay.MapMarker;
import app.overlay.SelectionListener;
import app.port.settings.CaptionItem;
import app.port.settings.ChatScreen;
import app.port.settings.SettingsListener;
import app.port.settings.PlayerListScreen;
import app.port.settings.PortSettingsScreen;
import app.port.settings.StepListener;
import app.port.settings.StepScreen;
import app.port.settings.PlacePopupListener;
import app.port.settings.PlacePopup;
import app.save.section.Chunk;
import app.sound.SoundManager;
import app.sync.MatchClock;
import app.sync.NodeEntry;
import app.sync.NodeTable;
import app.sync.RefreshThread;
import app.time.TimeFormatter;
import app.gps.geometry.Vector2D;
import app.ui.widget.AnimatedScreen;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColumnPanel;
import app.ui.widget.GameCanvas;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.StatusBar;
import app.ui.widget.HeadingText;
import app.ui.widget.Widget;
import app.ui.widget.Window;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Map screen showing the players, the game state and the commands.
 */
public final class MatchScreen extends AnimatedScreen
                               implements SelectionListener, PlacePopupListener,
                                          SettingsListener, StepListener,
                                          Scene {

    /**
     * Created in onStart from the node table and this screen. It receives chat, announcement and
     * action packets and is pushed as its own screen from the pause command and the chat popups.
     */
    private ChatScreen navigator = null;
    /**
     * Node table built from the session nodes and own player id. getIndex is the own node's index,
     * and comparing getCurrentNode with getRootNode selects between the paired animations and the
     * enabled state of the start and pause commands.
     */
    private NodeTable track;
    /**
     * Offset passed to showCursorAt on one axis for a single key step, with the sign given by the
     * key's direction.
     */
    private int scrollStep = 8;
    private MatchSetup session;
    private RefreshThread engine;
    /**
     * Current mode, where only 0, 1 and 2 have cases in setMode. onStart sets 10, which matches no
     * case, so the first mode a server packet sends differs from it and may play its animation.
     */
    private int mode;
    private LabeledTextItem startButton;
    private LabeledTextItem pauseButton;
    private LabeledTextItem backButton;
    private LabeledTextItem exitButton;
    private LabeledTextItem menuButton;
    private LabeledTextItem confirmButton;
    private LabeledTextItem declineButton;
    private LabeledTextItem quitButton;
    /**
     * Options of menuButton, holding confirmButton and quitButton. Neither is added as a command
     * on its own.
     */
    private Vector dialogButtons;
    private LabeledTextItem okButton;
    private LabeledTextItem yesLabel;
    private LabeledTextItem noLabel;
    private LabeledTextItem retryButton;
    private LabeledTextItem closeButton;
    private LabeledTextItem toggleButton;
    private LabeledTextItem recenterButton;
    private CaptionItem statusLabel;
    private LabeledTextItem helpButton;
    private SceneController mapView;
    /**
     * Set true at the end of setupMap, then toggled by the tick depending on whether the clock is
     * idle. setMode changes mode only while this is true.
     */
    private boolean ready = false;
    /**
     * Last mode received in a ByteFieldPacket that setMode has not yet applied, or -1 once it has.
     * The tick passes it back to setMode when the clock turns idle, and -1 there means re-apply
     * the current mode silently.
     */
    private int selectedIndex = -1;
    /**
     * Forces the tick's ready check to run again; setMode and resetTimer clear it.
     */
    private boolean redrawNeeded = true;
    private boolean hasPendingAction = false;
    /**
     * Pointer drag state: dragging is true only when the press was not consumed by the base
     * screen, dragMoved marks that the pointer left the tap threshold, and dragStartX and
     * dragStartY follow the last handled pointer point.
     */
    private boolean dragging = false;
    private int dragStartX;
    private int dragStartY;
    private boolean dragMoved;
    /**
     * Screen-space drag offset not yet applied. drawFrame turns it into a cursor move and then
     * resets it.
     */
    private Vector2D dragDelta = new Vector2D();
    /**
     * Chat popups queued while the screen is showing, oldest first. Their count is shown on
     * statusLabel, and each selection of statusLabel opens and removes the first one.
     */
    private Vector pendingDialogs;
    /**
     * True while the chat screen has been pushed. Incoming chat then updates the navigator without
     * queuing a popup, and onSelect clears the flag.
     */
    private boolean busy = false;
    /**
     * Derived once in the constructor, so setupMap can choose between restoring the saved view and
     * setting the configured target size.
     */
    private boolean hasInitialState = false;
    private Chunk initialState = null;
    private MatchClock clock;
    /**
     * Clock status handled by the previous updateStatus call. A value of 0 means no status
     * animation is running, so no outro is played on the next change.
     */
    private int lastState = 0;
    /**
     * statusAnimation shows the clock status, and pendingAnimation shows a mode change. While
     * pendingAnimation is set, updateStatus does nothing, until onStepSelected clears it for ids 7
     * to 12.
     */
    private StepScreen statusAnimation = null;
    private StepScreen pendingAnimation = null;
    /**
     * The second Group argument of each animation built in onStart matches the ids handled in
     * onStepSelected: 0 and 1 for the left and right animations, 2 and 3 for up and down, 6 for
     * finish, and 7 to 12 for the mode animations.
     */
    private Group startAnim;
    private Group resumeAnim;
    private Group startTimeAnim;
    private Group pauseTimeAnim;
    private Group leftAnim;
    private Group rightAnim;
    private Group upAnim;
    private Group downAnim;
    private Group upRightAnim;
    private Group downRightAnim;
    private Group finishAnim;
    private Group endAnim;
    private Group endTimeAnim;
    private Group noTimeAnim;
    /**
     * Gate for the tick chain. onStop clears it, so the next TickEvent is dropped and no new one
     * is posted.
     */
    private boolean running;
    /**
     * Seconds counted since the clock's last time, added to the limit's startTime for the time
     * label. It is reset to 0 when a RecordPacket for the own node arrives.
     */
    private long elapsedSeconds = 0;
    /**
     * Wall-clock deadline in milliseconds for the current voice recording; 0 means no recording is
     * timed.
     */
    private long messageExpiry = 0L;
    /**
     * Keeps a second quit prompt from opening while one is shown. It is set when a prompt opens
     * and cleared by the retry and close choices.
     */
    private boolean quitPrompted = false;
    /**
     * Plays the intro and outro transitions of the StepScreen animations and draws them over the
     * map in drawFrame.
     */
    private TransitionPlayer screenRenderer;

    /**
     * Creates the screen with an optional saved state to restore.
     *
     * @param sessionData session configuration
     * @param savedState  prior map state, may be null
     */
    public MatchScreen(MatchSetup sessionData, Chunk savedState) {
        // Only stores the inputs; every UI object and service is created in onStart.
        this.initialState = savedState;
        this.hasInitialState = initialState != null;
        this.session = sessionData;
    }

    /**
     * Initializes all UI elements and background services.
     */
    public final void onStart() {
        // The base screen is set up first, so the commands added below attach to an initialized
        // screen.
        super.onStart();

        GameCanvas.getInstance().getStatusBar().setIndicator(3);

        // The minute figure in startTimeAnim and pauseTimeAnim uses integer division: 1800 total
        // seconds gives 30, and 90 gives 1.
        startAnim = new Group(new Record(0, 3, AppStrings.labelStart,1, Localization.okText,-1, 1), 7, 0);
        resumeAnim = new Group(new Record(0, 1, AppStrings.labelResume, 1, Localization.okText,-1, 2), 8, 0);

        startTimeAnim = new Group(new Record(0, 3, AppStrings.labelTimeLeftPrefix
                + session.config.totalSeconds / 60 + AppStrings.labelTimeLeftSuffix, 1, Localization.okText,-1, 1), 9, 0);

        pauseTimeAnim = new Group(new Record(0, 1, AppStrings.labelTimePassedPrefix
                + session.config.totalSeconds / 60 + AppStrings.labelTimePassedSuffix, 1, Localization.okText,-1, 8), 10, 0);

        leftAnim = new Group(new Record(0, 3, AppStrings.labelReplay, 0, AppStrings.textHint,-1, 1), 0, 0);
        rightAnim = new Group(new Record(0, 1, AppStrings.labelContinue, 0, AppStrings.textHint,-1, 1), 1, 0);
        upAnim = new Group(new Record(0, 0, AppStrings.labelFirst, 0, AppStrings.labelExit, -3, 6), 2, 0);
        downAnim = new Group(new Record(0, 0, AppStrings.labelSecond, 0, AppStrings.labelExit, -3, 6), 3, 0);
        upRightAnim = new Group(new Record(0, 3, AppStrings.labelThird, 0, 1), 4, 0);
        downRightAnim = new Group(new Record(0, 2, AppStrings.labelFourth, 0, 1), 5, 0);

        // finishAnim is the only animation built from a Vector of two records; each of the others
        // wraps a single record.
        Vector steps;
        (steps = new Vector()).addElement(new Record(0, 2, AppStrings.labelFifth, 0, AppStrings.textFifthDetail, 1, 6));
        steps.addElement(new Record(0, 2, AppStrings.labelSixth,0, AppStrings.labelEmpty,-1, AppStrings.labelOk, 0,6));
        finishAnim = new Group(steps, 6, 0);

        endAnim = new Group(new Record(0, 1, AppStrings.labelSeventh, 0, Localization.okText,-1, 8), 11, 0);
        endTimeAnim = new Group(new Record(0, 1, AppStrings.labelEighth, 0, Localization.okText,-1, 8), 11, 0);
        noTimeAnim = new Group(new Record(0, 2, AppStrings.labelNinth, 0, Localization.okText,-1, 6), 12, 0);

        // A value with no case in setMode, so the screen starts with no mode applied.
        mode = 10;

        // Created here with the refresh interval but started only after setupMap has built the
        // sprites. GPS fixes are handed to it in onPosition.
        engine = new RefreshThread(session.config.refreshInterval, true);
        Engine.getInstance().post(new TransformEvent(session.converter));

        // The node table has to exist before the commands below, because their enabled state
        // depends on it.
        track = new NodeTable(session.nodes, session.playerId);
        clock = new MatchClock(session.clock);
        setTitle(AppSettings.getInstance().getUserName());

        startButton = new LabeledTextItem(AppStrings.labelStartBtn);
        pauseButton = new LabeledTextItem(AppStrings.labelPauseBtn);

        // The start and pause commands start disabled when the own node is the root node, or when
        // the table holds exactly two nodes. setMode enables both again in mode 2.
        if (track.getCurrentNode() == track.getRootNode()) {
            startButton.setEnabled(false);
            pauseButton.setEnabled(false);
        }

        if (track.getCount() == 2) {
            startButton.setEnabled(false);
            pauseButton.setEnabled(false);
        }

        addCommand(startButton);
        addCommand(pauseButton);
        toggleButton = new LabeledTextItem(AppStrings.labelToggle);
        addCommand(toggleButton);
        recenterButton = new LabeledTextItem(AppStrings.labelRecenter);
        addCommand(recenterButton);
        backButton = new LabeledTextItem(AppStrings.labelBack);
        addCommand(backButton);
        exitButton = new LabeledTextItem(AppStrings.labelExit);
        addCommand(exitButton);
        helpButton = new LabeledTextItem(AppStrings.labelHelp);
        addCommand(helpButton);
        // confirmButton and quitButton are reached only through menuButton's option list.
        confirmButton = new LabeledTextItem(AppStrings.labelConfirm);
        quitButton = new LabeledTextItem(AppStrings.labelQuit);
        dialogButtons = new Vector();
        dialogButtons.addElement(confirmButton);
        dialogButtons.addElement(quitButton);
        menuButton = new LabeledTextItem(AppStrings.labelMenu);
        menuButton.setOptions(dialogButtons);
        addCommand(menuButton);
        // Starts disabled, and is enabled by mode 2 or by a yes vote. onBack checks it before
        // confirmButton to choose which dialog to show.
        declineButton = new LabeledTextItem(AppStrings.labelDecline);
        declineButton.setEnabled(false);
        addCommand(declineButton);

        // These items are placed as children of the dialogs and popups built later; selecting one
        // comes back to onCommand, where sameAs matches it.
        okButton = new LabeledTextItem(AppStrings.labelOk);
        yesLabel = new LabeledTextItem(AppStrings.labelConfirm);
        noLabel = new LabeledTextItem(AppStrings.labelDecline);
        retryButton = new LabeledTextItem(AppStrings.labelRetry);
        closeButton = new LabeledTextItem(AppStrings.labelClose);

        // Becomes the right command only once a chat popup is queued.
        statusLabel = new CaptionItem();
        pendingDialogs = new Vector();

        // Needs the node table, so it is created after track.
        navigator = new ChatScreen(track, this);

        GameCanvas.getInstance().getStatusBar().setWide(true);
        GameCanvas.getInstance().getStatusBar().setLabel("Off",StatusBar.SLOT_PENDING);

        // Must run before engine.start and before the tick is posted, since both lead to code that
        // uses mapView.
        setupMap();

        engine.start();
        // GPS is started and mode 1 is posted after the map and table exist, so early fixes and
        // events find their targets.
        Engine.getInstance().post(new StartGpsEvent());
        Engine.getInstance().post(new ModeEvent(1));

        running = true;
        // Starts the one-second TickEvent chain handled in onEvent. running must already
        // be true when it fires, or the tick is dropped and never reposted.
        Engine.getInstance().post(new DelayedEvent(1000, new TickEvent()));

        // Drives the transitions that setMode and updateStatus start.
        screenRenderer = new TransitionPlayer(this);
    }

    /**
     * Builds the map view with all players and restores a saved state if present.
     */
    private void setupMap() {

        // A fresh controller each time; the camera filter sets its countdown limits before any
        // sprite is added.
        mapView = new SceneController();
        mapView.setCountdownLimits(session.cameraFilter);

        // A saved state restores the previous view through the session converter. Without one, the
        // view targets the configured width and height.
        if (hasInitialState) {
            mapView.spawnHint(initialState, session.converter);
        }
        else {
            mapView.setTarget(session.config.width, session.config.height);
        }

        mapView.setSpriteCount(session.nodes.size());

        // First pass adds every other player with the session refresh interval and a false
        // own-player flag. A visibility of 0 starts the sprite inactive; any other value starts it
        // active.
        for (int nodeIndex = 0; nodeIndex < session.nodes.size(); nodeIndex++) {
            ImagePair entry;
            if ((entry = (ImagePair)session.nodes.elementAt(nodeIndex)).id != session.playerId) {

                mapView.addSprite(entry.id, entry.marker.getName(),
                                   session.config.refreshInterval, entry.label,
                                   entry.frame, false);
                if (entry.visibility == 0) {
                    mapView.setSpriteActive(entry.id, false);
                }
                else {
                    mapView.setSpriteActive(entry.id, true);
                }
            }
        }

        // Second pass adds the own player last, with 1 instead of the refresh interval and a true
        // flag. It is always active, and its frame also sets the trail color.
        for (int nodeIndex = 0; nodeIndex < session.nodes.size(); nodeIndex++) {
            ImagePair entry;
            if ((entry = (ImagePair)session.nodes.elementAt(nodeIndex)).id == session.playerId) {
                mapView.addSprite(entry.id, entry.marker.getName(), 1,
                                   entry.label, entry.frame, true);
                mapView.setSpriteActive(entry.id, true);
                mapView.setTrailColor(entry.frame);
            }
        }

        mapView.selectSprite(session.playerId);

        // The pending target is applied only when the focus position is valid.
        if (session.focus.position.valid)
            mapView.setPendingTarget(session.focus.position, session.focus.level);

        mapView.createCursor();

        // When the own player is not the root node, the map follows the root node's sprite.
        if (session.playerId != track.getRootIndex()) {
            mapView.followSprite(track.getRootIndex());
        }

        // Set before the stored hits are replayed, because setMode only changes the mode while
        // ready is true. A replayed ByteFieldPacket can therefore restore the mode, silently.
        ready = true;

        mapView.setSpriteImage(track.getIndex(), new ColorValue(true, 0, 0));
        // Replays every stored hit with allowNotify false, so the table, map and chat catch up
        // without sounds, popups or mode animations.
        for (int nodeIndex = 0; nodeIndex < session.hits.size(); nodeIndex++) {
            setLeftCommand((Hit)session.hits.elementAt(nodeIndex), false);
        }

        // Pushes each table entry's position, progress and path onto the sprite at the same index,
        // which covers state the replayed hits changed.
        for (int nodeIndex = 0; nodeIndex < track.getCount(); nodeIndex++) {
            NodeEntry node = track.getNode(nodeIndex);
            mapView.updateSprite(nodeIndex, node.getPosition(), node.getProgress());
            mapView.setSpritePosition(nodeIndex, node.getPath());
        }
    }

    /**
     * Dispatches an incoming hit to the appropriate handler based on packet type.
     *
     * @param hit         raw incoming hit
     * @param allowNotify allow visual refreshes or alerts
     */
    private void setLeftCommand(Hit hit, boolean allowNotify) {
        int index;
        NodeEntry node;

        // A sender id of -1 leaves node null; the other ids are looked up in the node table.
        if ((index = hit.getSenderId()) == -1) {
            node = null;
        }
        else {
            node = track.getNode(index);
        }

        // Chat text always updates the navigator. A popup is queued only when alerts are allowed,
        // the sender id is not negative and the chat screen is not open. The popup is not shown at
        // once: it joins pendingDialogs, and its count, for example "3" with three waiting,
        // appears on statusLabel.
        if (hit instanceof TextPacket) {
            TextPacket chatMessage = (TextPacket) hit;
            navigator.applyStatus(chatMessage);
            if (allowNotify && chatMessage.getSenderId() >= 0 && !busy) {
                SoundManager.getInstance().play(14);
                LabeledTextItem messageHeader;
                (messageHeader = new LabeledTextItem(AppStrings.labelStatus)).setUserData(chatMessage);
                BorderedCell content;
                (content = new BorderedCell(AppConfig.margin)).addChild(DetailScreen.buildLabelRow(
                        track.getNode(chatMessage.getSenderId()).getUser().getId(),chatMessage.name));
                Window popup = new Window(content, new LabeledTextItem(Localization.okText), true, messageHeader, new BlankHeader(true), true);
                pendingDialogs.addElement(popup);
                statusLabel.setCaption("" + pendingDialogs.size());
                setRightCommand(statusLabel);
            }

            return;
        }

        // The announcement always updates the navigator. Only announcements from other nodes play
        // sounds and show the navigator view with 10000 as the overlay's duration argument. The
        // packet's message value is then played as a sound id.
        if (hit instanceof AnnouncementPacket) {
            AnnouncementPacket announcePacket = (AnnouncementPacket) hit;
            navigator.applyDetails(announcePacket);
            if (allowNotify && announcePacket.getSenderId() != track.getIndex()) {
                SoundManager.getInstance().play(13);
                showTimedOverlay(navigator.buildView(), 10000);
                SoundManager.getInstance().play(announcePacket.message);
            }

            return;
        }

        if (hit instanceof BytePacket) {
            onBytePacket(allowNotify, (BytePacket) hit);
            return;
        }

        // The sender's sprite image always follows the packet. For the own node, the info also
        // becomes the node's limit and sets the clock's visibility, and elapsedSeconds is reset so
        // the time label counts again from the new startTime.
        if (hit instanceof RecordPacket) {
            RecordPacket statePacket = (RecordPacket) hit;
            mapView.setSpriteImage(index, statePacket.info);
            if (index == track.getIndex()) {
                node.setLimit(statePacket.info);
                clock.setVisible(statePacket.info.visible);
                elapsedSeconds = 0;
            }

            return;
        }

        // Keeps the sender's map sprite and table entry on the same path.
        if (hit instanceof PathPacket) {
            PathPacket pathStateMessage = (PathPacket) hit;
            mapView.setSpritePosition(index, pathStateMessage.position);
            node.setPath(pathStateMessage.position);
            return;
        }

        // The table is updated before the switch, so action 0 reads the sender's new position and
        // progress. Action 0 skips the own node, whose sprite onPosition moves instead. Action 1
        // activates the target sprite only when alerts are allowed, so during replay it turns
        // inactive. Other actions change only the table.
        if (hit instanceof NodeUpdate) {
            NodeUpdate roleMessage = (NodeUpdate) hit;
            track.applyUpdate(index, roleMessage);
            switch (roleMessage.getAction()) {
                case 0:
                    if (index != track.getIndex())
                        mapView.updateSprite(index, node.getPosition(), node.getProgress());
                    break;

                case 1:
                    mapView.setSpriteActive(roleMessage.getNodeIndex(), allowNotify);
                    if (allowNotify)
                        SoundManager.getInstance().play(4);
                    break;
            }

            return;
        }

        // The table is always updated, but the sprite frame changes only for levels above 0 while
        // alerts are allowed. The sound plays only when the sender is the own node.
        if (hit instanceof CoordPacket) {
            CoordPacket coordPacket = (CoordPacket) hit;
            track.dispatch(coordPacket);
            if (coordPacket.level > 0 && allowNotify) {
                mapView.setSpriteFrame(index, coordPacket);
                if (index == track.getIndex())
                    SoundManager.getInstance().play(7);
            }
            return;
        }

        // The requested mode is stored before setMode runs. If setMode cannot apply it, because
        // the screen is not ready or the clock is done, the value stays in selectedIndex and the
        // tick applies it later.
        if (hit instanceof ByteFieldPacket) {
            ByteFieldPacket configPacket = (ByteFieldPacket) hit;
            navigator.appendStatus(configPacket);
            selectedIndex = configPacket.value;
            setMode(selectedIndex, allowNotify);
            return;
        }

        // In mode 2 these packets fall through and are ignored. Otherwise the prompt opens only
        // while quitButton is still enabled and no prompt is already open, but the sound plays
        // whenever alerts are allowed.
        if (hit instanceof HeaderOnlyPacket && mode != 2) {
            HeaderOnlyPacket deviceMessage = (HeaderOnlyPacket) hit;
            navigator.appendInfo(deviceMessage);
            if (allowNotify) {
                if (quitButton.isEnabled() && !quitPrompted) {
                    quitPrompted = true;
                    ColumnPanel connect = new ColumnPanel();
                    BorderedCell deviceName = new BorderedCell(AppConfig.margin);
                    String text = node.getName() + " "
                            + AppStrings.labelOnline + " " + AppStrings.labelSuffix;
                    deviceName.addChild(new HighlightedText(text));
                    connect.addChild(deviceName);
                    connect.addChild(retryButton);
                    connect.addChild(closeButton);
                    pushOverlay(new Window(connect, new LabeledTextItem(Localization.selectText), false,
                            null, new BlankHeader(true), true));
                }

                SoundManager.getInstance().play(-1);
            }
        }
    }

    /**
     * Applies a node status packet to the table, the map and the chat.
     *
     * @param allowNotify allow visual refreshes or alerts
     * @param statePacket incoming status packet
     */
    private void onBytePacket(boolean allowNotify, BytePacket statePacket) {
        // The sender id indexes the table directly, with no check for -1.
        int nodeIndex = statePacket.getSenderId();
        track.getNode(nodeIndex).updateStatus(statePacket);

        // Level 2 marks the node dirty as well as hiding it, so the mode 2 loop in setMode will
        // not show it again. Other levels hide the sprite only outside mode 2.
        if (statePacket.level == 2) {
            track.getNode(nodeIndex).markDirty();
            mapView.setSpriteActive(nodeIndex, false);
        } else if (mode != 2) {
            mapView.setSpriteActive(nodeIndex, false);
        }

        // A status packet for the own node restarts the clock.
        if (nodeIndex == track.getIndex()) {
            resetTimer();
        }

        navigator.appendAction(statePacket);
        if (allowNotify) {
            SoundManager.getInstance().play(-1);
            showTimedOverlay(navigator.buildView(), 10000);
        }

        // This sound plays even during replay, after the one that plays only when alerts are
        // allowed.
        SoundManager.getInstance().play(-1);
    }

    /**
     * Updates the current mode and associated UI state/animations.
     *
     * @param newMode     pending mode or -1 for unchanged
     * @param allowNotify allow animations or resets
     */
    private void setMode(int newMode, boolean allowNotify) {
        // With -1 the current mode is applied again without alerts, and a repeated mode is also
        // silent. For example, mode 1 followed by another packet for mode 1 resets the state
        // fields but plays no animation.
        if (newMode == -1) {
            newMode = mode;
            allowNotify = false;
        } else if (mode == newMode) {
            allowNotify = false;
        }

        switch (newMode) {
            case 0:

                // The status bar label is set even when the mode is not applied, because the clock
                // is done or the screen is not ready.
                GameCanvas.getInstance().getStatusBar().setLabel(AppStrings.statusMode0, 0);
                if (!clock.isDone() && ready) {
                    mode = newMode;
                    selectedIndex = -1;
                    redrawNeeded = false;
                    // Choosing the animation by whether the own node is the root node: startAnim
                    // for the root, resumeAnim for others.
                    if (track.getCurrentNode() == track.getRootNode()) {
                        if (allowNotify) {
                            pendingAnimation = new StepScreen(this, startAnim);
                            pendingAnimation.onStart();
                            screenRenderer.startIntro(pendingAnimation);
                        }
                    } else if (allowNotify) {
                        pendingAnimation = new StepScreen(this, resumeAnim);
                        pendingAnimation.onStart();
                        screenRenderer.startIntro(pendingAnimation);
                    }
                }

                break;

            case 1:
                GameCanvas.getInstance().getStatusBar().setLabel(AppStrings.statusMode1, 0);
                if (!clock.isDone() && ready) {
                    mode = newMode;
                    selectedIndex = -1;
                    redrawNeeded = false;
                    // Same choice as mode 0 but with the time animations. The root branch asks for
                    // a redraw, and the other branch forces one.
                    if (track.getCurrentNode() == track.getRootNode()) {
                        if (allowNotify) {
                            pendingAnimation = new StepScreen(this, startTimeAnim);
                            pendingAnimation.onStart();
                            screenRenderer.startIntro(pendingAnimation);
                        }

                        mapView.requestRedraw();
                    } else {
                        if (allowNotify) {
                            pendingAnimation = new StepScreen(this, pauseTimeAnim);
                            pendingAnimation.onStart();
                            screenRenderer.startIntro(pendingAnimation);
                        }

                        mapView.forceRedraw();
                    }

                    if (allowNotify) {
                        SoundManager.getInstance().play(-1);
                    }
                }

                break;

            case 2:
                // Stopping play and cancelling the clock run before the ready check, so they
                // happen even when the mode itself cannot be applied yet.
                setPlaying(false);
                clock.cancel();
                GameCanvas.getInstance().getStatusBar().setLabel(AppStrings.statusMode2, 0);
                if (ready) {
                    mode = newMode;
                    selectedIndex = -1;
                    redrawNeeded = false;
                    // Mode 2 turns off the vote, quit, menu and toggle commands and turns on
                    // decline, start and pause.
                    confirmButton.setEnabled(false);
                    quitButton.setEnabled(false);
                    menuButton.setEnabled(false);
                    declineButton.setEnabled(true);
                    startButton.setEnabled(true);
                    pauseButton.setEnabled(true);
                    toggleButton.setEnabled(false);
                    mapView.markDirty();
                    int nodeIndex;
                    if (allowNotify) {
                        // true when no node has any pending jobs
                        boolean result = true;
                        for (nodeIndex = 0; nodeIndex < track.getCount(); nodeIndex++) {
                            NodeEntry node = track.getNode(nodeIndex);
                            if (node.getPending().getLength() > 0) {
                                result = false;
                                break;
                            }
                        }

                        // The result animation depends on pending job counts. endAnim plays when
                        // no node has more pending jobs than the own node; for example, own 3
                        // against others 2 and 3. If some node has more, endTimeAnim plays when
                        // the own node still has remaining time, and noTimeAnim plays otherwise.
                        // When every count is 0, no animation plays but the results still open.
                        if (!result) {
                            boolean isTie = true;
                            int currentJobs = track.getCurrentNode().getPending().getLength();

                            boolean hasRemainingTime;
                            int totalJobs;
                            for (totalJobs = 0; totalJobs < track.getCount(); totalJobs++) {
                                if (track.getNode(totalJobs).getPending().getLength() > currentJobs) {
                                    isTie = false;
                                    break;
                                }
                            }

                            if (isTie) {
                                pendingAnimation = new StepScreen(this, endAnim);
                                pendingAnimation.onStart();
                                screenRenderer.startIntro(pendingAnimation);
                            } else {
                                hasRemainingTime = track.getCurrentNode().getPending().getRemaining() > 0;
                                if (hasRemainingTime) {
                                    pendingAnimation = new StepScreen(this, endTimeAnim);
                                    pendingAnimation.onStart();
                                    screenRenderer.startIntro(pendingAnimation);
                                } else {
                                    pendingAnimation = new StepScreen(this, noTimeAnim);
                                    pendingAnimation.onStart();
                                    screenRenderer.startIntro(pendingAnimation);
                                }
                            }
                        }

                        showResults();
                        SoundManager.getInstance().play(-1);
                    }

                    // Sprites are shown again for every node that a level 2 status has not marked
                    // dirty, addressed by each node's own index.
                    for (nodeIndex = 0; nodeIndex < track.getCount(); nodeIndex++) {
                        if (!track.getNode(nodeIndex).isDirty()) {
                            mapView.setSpriteActive(track.getNode(nodeIndex).getIndex(), true);
                        }
                    }

                    mapView.forceRedraw();
                }

                break;
        }
    }

    /**
     * Resets the countdown timer and the redraw flag.
     */
    private void resetTimer() {
        // clearing redrawNeeded keeps the tick from forcing its ready check right after a restart.
        clock.reset();
        redrawNeeded = false;
    }

    /**
     * Displays the results overlay listing player progress.
     */
    private void showResults() {
        // The results overlay receives the current mode along with the table.
        pushOverlay(new PlayerListScreen(track, mode));
    }

    /**
     * Lets the map follow the player again.
     */
    public final void onFire() {
        SoundManager.getInstance().play(0);
        // Undoes the manual panning from keys, drags and isDone, so the camera follows again.
        mapView.enableFollow();
        GameCanvas.getInstance().scheduleRepaint();
    }

    /**
     * Zooms the map in.
     */
    public final void onLeft() {
        SoundManager.getInstance().play(1);
        // Each zoom change refreshes the cursor and schedules a repaint. onLeft zooms in and
        // onRight zooms out.
        mapView.zoomIn();
        mapView.refreshCursor();
        GameCanvas.getInstance().scheduleRepaint();
    }

    /**
     * Zooms the map out.
     */
    public final void onRight() {
        SoundManager.getInstance().play(1);
        mapView.zoomOut();
        mapView.refreshCursor();
        GameCanvas.getInstance().scheduleRepaint();
    }

    /**
     * Resets the zoom of the map.
     *
     * @return always true
     */
    public final boolean isBusy() {
        // Despite its name, this resets the zoom, refreshes the cursor, repaints and plays sound
        // 1. It reports the input as handled.
        mapView.zoomReset();
        mapView.refreshCursor();
        GameCanvas.getInstance().scheduleRepaint();
        SoundManager.getInstance().play(1);
        return true;
    }

    /**
     * Zooms the map by the given factor.
     *
     * @param scale zoom factor
     * @return always true
     */
    public final boolean handleScale(double scale) {
        // Applies a zoom factor from a scale input and reports it as handled.
        mapView.zoomBy(scale);
        mapView.refreshCursor();
        GameCanvas.getInstance().scheduleRepaint();
        return true;
    }

    /**
     * Turns off automatic following of the map.
     *
     * @return always true
     */
    public final boolean isDone() {
        // Stops automatic following, which onFire turns back on.
        mapView.disableAutoFollow();
        mapView.refreshCursor();
        GameCanvas.getInstance().scheduleRepaint();
        return true;
    }

    /**
     * Moves the cursor one step in the direction of the given key.
     *
     * @param key key code
     */
    private void scrollByKey(int key) {
        // The cursor is placed relative to the own node's position, shifted on one axis by
        // scrollStep. With scrollStep 8, up gives (0, -8) and right gives (8, 0). Keys that are
        // not directional do nothing.
        if (GameCanvas.isUpKey(key)) {
            SoundManager.getInstance().play(2);
            mapView.showCursorAt(track.getCurrentNode().getPosition(), 0, -scrollStep);
            GameCanvas.getInstance().scheduleRepaint();
        } else if (GameCanvas.isDownKey(key)) {
            SoundManager.getInstance().play(2);
            mapView.showCursorAt(track.getCurrentNode().getPosition(), 0, scrollStep);
            GameCanvas.getInstance().scheduleRepaint();
        } else if (GameCanvas.isLeftKey(key)) {
            SoundManager.getInstance().play(2);
            mapView.showCursorAt(track.getCurrentNode().getPosition(), -scrollStep, 0);
            GameCanvas.getInstance().scheduleRepaint();
        } else if (GameCanvas.isRightKey(key)) {
            SoundManager.getInstance().play(2);
            mapView.showCursorAt(track.getCurrentNode().getPosition(), scrollStep, 0);
            GameCanvas.getInstance().scheduleRepaint();
        }
    }

    /**
     * The base screen sees the key first, so open overlays and commands take priority. Otherwise
     * the cursor moves, and the fire key opens a PlacePopup for the cursor's path and screen
     * position. Every key is reported as handled.
     */
    public final boolean handleKeyPress(int key) {
        if (super.handleKeyPress(key)) {
            return true;
        }

        scrollByKey(key);
        if (GameCanvas.isFireKey(key)) {
            sendMove(mapView.getCursorPath(), mapView.getCursorPosition(), mapView.isCursorActive());
        }

        return true;
    }

    /**
     * Directional keys that the base screen did not consume also step the cursor on release.
     */
    public final boolean handleKeyRelease(int key) {
        if (super.handleKeyRelease(key)) {
            return true;
        }

        scrollByKey(key);
        return true;
    }

    /**
     * Drag state is reset before the base screen sees the press. A press it consumes leaves
     * dragging false, so the matching drag and release go back to the base screen.
     */
    public final boolean handlePointerPress(int x, int y) {
        dragging = false;
        dragStartX = x;
        dragStartY = y;
        dragMoved = false;
        if (super.handlePointerPress(x, y)) {
            return true;
        }

        dragging = true;
        GameCanvas.getInstance().scheduleRepaint();
        return true;
    }

    /**
     * A release without movement counts as a tap and opens a PlacePopup at the tapped point,
     * converted to world coordinates, with duplicates allowed. After a drag, the last offset joins
     * dragDelta for the next frame. dragging itself is reset only by the next press.
     */
    public final boolean handlePointerRelease(int x, int y) {
        if (dragging) {
            // a tap without dragging sends a move to the tapped point
            if (!dragMoved) {
                Vector2D point = new Vector2D(x, y);
                sendMove(mapView.screenToWorld(point), point, true);
                return true;
            }

            dragDelta.add(new Vector2D(x - dragStartX, y - dragStartY));
            dragStartX = x;
            dragStartY = y;
            return true;
        }

        if (super.handlePointerRelease(x, y)) {
            return true;
        }

        return false;
    }

    public final boolean handlePointerDrag(int x, int y) {
        if (dragging) {
            // Movement counts as a drag only once the pointer leaves a square of AppConfig.rowGap
            // around the start point. With rowGap 10 and a start of (100, 100), a move to (105,
            // 112) counts, because 112 is beyond 110.
            if (!dragMoved && (x > dragStartX + AppConfig.rowGap || x < dragStartX - AppConfig.rowGap || y > dragStartY + AppConfig.rowGap || y < dragStartY - AppConfig.rowGap)) {
                dragMoved = true;
                SoundManager.getInstance().play(2);
            }

            // Once moving, each event replaces dragDelta with the step since the previous event
            // and makes the current point the new start.
            if (dragMoved) {
                dragDelta = new Vector2D(x - dragStartX, y - dragStartY);
                dragStartX = x;
                dragStartY = y;
            }

            GameCanvas.getInstance().scheduleRepaint();
            return true;
        }

        if (super.handlePointerDrag(x, y)) {
            return true;
        }

        return false;
    }

    /**
     * Opens the move screen with the selected path, position and activity flag.
     *
     * @param path           computed path
     * @param screen         screen position
     * @param allowDuplicate allow duplicate
     */
    private void sendMove(PositionGame path, Vector2D screen, boolean allowDuplicate) {

        // The popup unlocks only when the own sprite reports ready. Its outcome comes back through
        // onSetTarget or onClearTarget.
        boolean unlock =  mapView.getSprite(track.getIndex()).isReady();
        pushOverlay(new PlacePopup(this,null,path,screen,unlock,true,allowDuplicate));
    }

    /**
     * Commands are matched with sameAs in a fixed order, and the chat popup headers are recognised
     * last by their TextPacket user data. Votes are sent as VotePacket 1 for yes, 0 for no and 2
     * for retry.
     */
    protected final void onCommand(MenuItem item) {
        Object userData;
        if (item.sameAs(confirmButton)) {
            showExitConfirm();
        }
        else if (item.sameAs(declineButton)) {
            showCancelDialog();
        }
        else if (item.sameAs(quitButton)) {
            // Same prompt as the one opened by HeaderOnlyPacket, guarded by the same quitPrompted
            // flag.
            SoundManager.getInstance().play(-1);
            quitPrompted = true;
            ColumnPanel panels = new ColumnPanel();
            BorderedCell message;
            (message = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.textQuitPrompt));
            panels.addChild(message);
            panels.addChild(retryButton);
            panels.addChild(closeButton);
            pushOverlay(new Window(
                    panels, new LabeledTextItem(Localization.selectText),
                    false, null, new BlankHeader(true), true
            ));
        }
        else if (item.sameAs(yesLabel)) {
            SoundManager.getInstance().play(-1);
            Engine.getInstance().post(new SendEvent(new VotePacket(1)));
            // After a yes vote, back leads to the cancel dialog instead of the exit dialog.
            confirmButton.setEnabled(false);
            declineButton.setEnabled(true);
        }
        else if (item.sameAs(noLabel)) {
            SoundManager.getInstance().play(-1);
            Engine.getInstance().post(new SendEvent(new VotePacket(0)));
            BorderedCell message;
            (message = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.textCancelled));
            pushOverlay(new Window(message, null, false, null, new BlankHeader(true), true));
        }
        else if (item.sameAs(retryButton)) {
            SoundManager.getInstance().play(-1);
            Engine.getInstance().post(new SendEvent(new VotePacket(2)));
            // Once retry is voted, quitButton stays disabled, which also stops further quit
            // prompts from HeaderOnlyPacket.
            quitButton.setEnabled(false);
            quitPrompted = false;
        }
        else if (item.sameAs(closeButton)) {
            quitPrompted = false;
        }
        else if (item.sameAs(exitButton)) {
            SoundManager.getInstance().play(-1);
            pushOverlay(new PortSettingsScreen(this, false));
        }
        else if (item.sameAs(pauseButton)) {
            SoundManager.getInstance().play(-1);
            // busy stays true until onSelect, so incoming chat is not queued as popups while the
            // chat screen is open.
            busy = true;
            Engine.getInstance().post(new PushScreen(navigator));
        }
        else if (item.sameAs(startButton)) {
            SoundManager.getInstance().startRecording();
            pushOverlay(navigator.buildScreen());
            // Recording ends after 10 s unless send or dismiss ends it first. The timer
            // tick checks the deadline.
            messageExpiry = System.currentTimeMillis() + 10000L;
        }
        else if (item.sameAs(navigator.getCancelCommand())) {
            SoundManager.getInstance().stopRecording();
            // The navigator's cancel command stops the recording and then sends it. The dismiss
            // command below stops it without sending. Both clear the deadline so the tick does not
            // stop the recording again.
            navigator.sendRecording();
            messageExpiry = 0L;
        }
        else if (item.sameAs(navigator.getDismissCommand())) {
            SoundManager.getInstance().stopRecording();
            messageExpiry = 0L;
        }
        else if (item.sameAs(helpButton)) {
            ColumnPanel helpContent;
            (helpContent = new ColumnPanel()).addChild(new HeadingText(AppStrings.helpTitle));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine1));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading1));
            helpContent.addChild(new HighlightedText(AppStrings.helpVersion + " " + AppStrings.getVersion()));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading2));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine2));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading3));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine3));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading4));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine4));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading5));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine5));
            helpContent.addChild(new LineGapComponent());
            helpContent.addChild(new HeadingText(AppStrings.helpHeading6));
            helpContent.addChild(new HighlightedText(AppStrings.helpLine6));
            helpContent.addChild(new LineGapComponent());
            Window helpOverlay;
            (helpOverlay = new Window(helpContent, null, false, new LabeledTextItem(Localization.backText), true)).getStyle().setTitle(AppStrings.labelHelp);
            pushOverlay(helpOverlay);
        }
        else if (item.sameAs(backButton)) {
            SoundManager.getInstance().play(-1);
            showResults();
        }
        else if (item.sameAs(toggleButton)) {
            SoundManager.getInstance().play(-1);
            // Turns play on and publishes the change through setPlaying.
            setPlaying(true);
        }
        else if (item.sameAs(recenterButton)) {
            SoundManager.getInstance().play(-1);
            mapView.togglePhase();
        }
        else if (item.sameAs(statusLabel)) {
            // Opens the oldest queued popup. When the queue becomes empty the status command is
            // deactivated; otherwise its caption shows the new count, for example "2" after
            // opening one of three.
            Window alert = (Window) pendingDialogs.elementAt(0);
            pendingDialogs.removeElementAt(0);
            if (pendingDialogs.size() == 0) {
                setActive(false);
            }
            else {
                statusLabel.setCaption("" + pendingDialogs.size());
            }

            pushOverlay(alert);
        }
        else if ((userData = item.getUserData()) instanceof TextPacket) {
            SoundManager.getInstance().play(-1);
            busy = true;
            pendingDialogs.removeAllElements();
            setActive(false);
            Engine.getInstance().post(new PushScreen(navigator));
        }
    }

    /**
     * Displays the cancel confirmation dialog.
     */
    private void showCancelDialog() {
        // The cancel dialog offers noLabel, which votes 0, next to okButton.
        SoundManager.getInstance().play(-1);
        ColumnPanel dialogItems = new ColumnPanel();
        BorderedCell message;
        (message = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.textCancelConfirm));
        dialogItems.addChild(message);
        dialogItems.addChild(noLabel);
        dialogItems.addChild(okButton);
        pushOverlay(new Window(dialogItems, new LabeledTextItem(Localization.selectText), false, null, new BlankHeader(true), true));
    }

    /**
     * Displays the exit confirmation dialog.
     */
    private void showExitConfirm() {
        // The exit dialog offers yesLabel, which votes 1, next to okButton.
        SoundManager.getInstance().play(-1);
        ColumnPanel panels = new ColumnPanel();
        BorderedCell message;
        (message = new BorderedCell(AppConfig.margin)).addChild(new HighlightedText(AppStrings.textExitConfirm));
        panels.addChild(message);
        panels.addChild(yesLabel);
        panels.addChild(okButton);
        pushOverlay(new Window(panels, new LabeledTextItem(Localization.selectText), false, null, new BlankHeader(true), true));
    }

    protected final void onBack() {
        // Decline takes precedence over confirm. When neither is enabled, back does nothing.
        if (declineButton.isEnabled())
            showCancelDialog();
        else if (confirmButton.isEnabled())
            showExitConfirm();
    }

    /**
     * Applies a pending drag to the cursor and draws the map and transitions.
     */
    public final void drawFrame(Graphics g, int x, int y, int w, int h, boolean twoHundredMs) {
        if (!dragDelta.isZero()) {
            // The drag becomes a world displacement: the world point of the screen origin minus
            // the world point of the drag offset, so the cursor moves against the drag direction.
            // dragMoved is set so a release after this frame is not taken as a tap, and the delta
            // is cleared so it is applied only once.
            Vector2D deltaMeters = dragDelta;

            PositionGame deltaCoord = mapView.screenToWorld(deltaMeters);
            PositionGame offset = mapView.screenToWorld(new Vector2D(0L, 0L));
            offset.subtract(deltaCoord);
            mapView.moveCursor(track.getCurrentNode().getPosition(), offset);
            dragMoved = true;
            dragDelta.reset();
        }
        // The map is updated and rendered before the transition, so the animations are drawn over
        // it.
        mapView.update();
        mapView.render(g, w, h);
        screenRenderer.drawTransition(g, x, y, w, h);
    }

    public final void setPhase(int twoHundredMs) {
    }

    /**
     * Handles a message from the server.
     *
     * @param message incoming message
     */
    public final void onServerMessage(Message message) {
        try {
            // Every message touches the clock, and each element of a PacketList touches it again
            // through the recursive call.
            clock.touch();
            if (message instanceof Hit) {
                setLeftCommand((Hit) message, true);
            } else if (message instanceof CountdownPacket) {
                CountdownPacket sceneResources = (CountdownPacket) message;
                mapView.startCountdown(sceneResources.body);
            } else if (message instanceof PacketList) {
                // Lists are handled recursively, so nested lists are flattened. Each element runs
                // in its own try, so a failing element is logged and the loop continues with the
                // next one.
                Vector itemsList = (PacketList) message;
                for (int nodeIndex = 0; nodeIndex < itemsList.size(); nodeIndex++)
                    onServerMessage((Message) itemsList.elementAt(nodeIndex));
            } else if (message instanceof ValuePacket) {
                ValuePacket tileSetup;
                // A flags value of 0 only marks the map dirty; any other value sets a pending
                // target at the packet's key with flags as the level.
                if ((tileSetup = (ValuePacket) message).flags == 0) {
                    mapView.markDirty();
                } else {

                    mapView.setPendingTarget(tileSetup.key, tileSetup.flags);
                }
            }
        } catch (Exception ex) {
            LogWriter.getInstance().error("Exception (GPXMode.serverDataRead): "
                    + ex.toString() + ", " + ex.getMessage(),this);
        }
    }

    /**
     * Applies a new GPS position to the own node and the map.
     *
     * @param posEvent GPS position
     */
    public final void onPosition(GpsPosition posEvent) {
        // Readings without a fix are ignored entirely, including the clock check.
        if (posEvent.hasFix()) {
            clock.markChecked();
            if (session != null) {
                // The fix is converted to game coordinates with the session converter. The own
                // node always takes the new position, but progress is stored only when the own
                // node is the root node, tested by entry here and by index for the map below.
                PositionGame position = session.converter.toGame(posEvent);
                ProgressValue stats = new ProgressValue(posEvent);
                NodeEntry entry;
                (entry = track.getCurrentNode()).setPosition(position);
                // Progress is stored on the own node only when it is the root node.
                if (track.getCurrentNode() == track.getRootNode()) {
                    entry.setProgress(stats);
                }
                mapView.updateSprite(track.getIndex(), position, stats);
                if (track.getIndex() == track.getRootIndex()) {
                    mapView.setProgress(stats);
                }
            }

            // Every fix is handed to the refresh thread, even when the session is null.
            engine.setPending(posEvent);
            GameCanvas.getInstance().redraw();
        }
    }

    /**
     * Handles events posted to this screen, including the one-second timer.
     *
     * @param dataEvent data event
     */
    public final void onEvent(Event dataEvent) {
        if (dataEvent instanceof RefreshEvent) {
            // Refresh events only let the map refill what it needs.
            mapView.maybeRefill();
            return;
        }

        if (dataEvent instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) dataEvent;
            // The event's message is cast to TextPacket and given to the navigator without queuing
            // a popup.
            navigator.applyStatus((TextPacket) messageEvent.message);
            return;
        }

        if (dataEvent instanceof TickEvent && running) {
            // While the own node is enabled and the mode is 0 or 1, the clock is restarted on
            // every tick.
            if (track.getCurrentNode().isEnabled() &&
                (mode == 1 || mode == 0)) {
                resetTimer();
            }

            updateStatus();
            // While the clock is not idle, ready is held false, so setMode defers any mode change.
            // When the clock turns idle, ready becomes true and the deferred mode in selectedIndex
            // is applied with alerts. For example, a packet for mode 1 during activity leaves
            // selectedIndex at 1, and the first idle tick plays its animation.
            if (!clock.isIdle()) {
                if (ready || redrawNeeded) {
                    ready = false;
                    redrawNeeded = false;
                }
            } else if (!ready || redrawNeeded) {
                ready = true;
                setMode(selectedIndex, true);
            }

            mapView.getCountdown().updateText();
            ColorValue settings = track.getCurrentNode().getLimit();
            if (mode != 2) {
                boolean winner = true;

                // Elapsed time advances only while the clock is neither idle nor done; otherwise
                // the previous value is kept and the label stops moving.
                if (clock.isIdle() || clock.isDone()) {
                    winner = false;
                }

                if (winner) {
                    elapsedSeconds = (System.currentTimeMillis() - clock.getLastTime()) / 1000;
                }

                // The label shows limit minus (startTime plus elapsed). With limit 600, startTime
                // 120 and 30 elapsed, 450 is formatted. Nothing is shown in mode 2.
                long seconds = settings.startTime + elapsedSeconds;
                String timeLabel = TimeFormatter.formatTime(settings.limit - seconds,1);
                GameCanvas.getInstance().getStatusBar().setLabel(timeLabel,StatusBar.SLOT_DONE);
            }

            // Checked once per tick, so recording stops up to about a second after its
            // ten-second window ends.
            if (messageExpiry != 0L && System.currentTimeMillis() > messageExpiry) {
                SoundManager.getInstance().stopRecording();
                messageExpiry = 0L;
            }

            // Reposted only inside the running branch, so the chain continues one second at a time
            // until onStop.
            Engine.getInstance().post(new DelayedEvent(1000, new TickEvent()));
        }
    }

    /**
     * Toggles the running state and publishes the change.
     *
     * @param running running
     */
    private void setPlaying(boolean running) {
        // Only a real change is published. The RecordPacket carries the own index and a ColorValue
        // whose flag is the opposite of running, for example ColorValue(false, -1, -1) when play
        // turns on.
        if (clock.isEnabled() != running) {
            clock.setEnabled(running);
            Engine.getInstance().post(new SendEvent(new RecordPacket(track.getIndex(), new ColorValue(!running, -1, -1))));
        }
    }

    /**
     * Updates the status animation based on the clock state.
     */
    private void updateStatus() {
        // Status animations wait while a mode animation is pending, and the status is checked
        // again on the next tick.
        if (pendingAnimation != null) {
            return;
        }

        int signal = clock.getStatus();
        if (signal != lastState) {
            // A previous status animation gets an outro and its sounds stopped, unless the
            // previous status was 0.
            if (lastState != 0) {
                screenRenderer.startOutro();
                SoundManager.getInstance().stopAll(false);
            }

            // Statuses 1 to 3 each pick one of two animations, depending on whether the own node
            // is the root node; status 4 always uses finishAnim. Any other status shows nothing
            // but is still recorded in lastState.
            switch (signal) {
                case 1:
                    if (track.getRootNode() == track.getCurrentNode()) {
                        statusAnimation = new StepScreen(this, upRightAnim);
                    } else {
                        statusAnimation = new StepScreen(this, downRightAnim);
                    }
                    break;

                case 2:
                    if (track.getRootNode() == track.getCurrentNode()) {
                        statusAnimation = new StepScreen(this, leftAnim);
                    } else {
                        statusAnimation = new StepScreen(this, rightAnim);
                    }
                    break;

                case 3:
                    if (track.getRootNode() == track.getCurrentNode()) {
                        statusAnimation = new StepScreen(this, upAnim);
                    } else {
                        statusAnimation = new StepScreen(this, downAnim);
                    }
                    break;

                case 4:
                    statusAnimation = new StepScreen(this, finishAnim);
                    break;

                default:
                    statusAnimation = null;
            }

            if (statusAnimation != null) {
                statusAnimation.onStart();
                screenRenderer.startIntro(statusAnimation);
            }

            lastState = signal;
        }
    }

    /**
     * Called when a step of an animation is selected.
     *
     * @param stepIdx step id
     * @param option  selected option
     */
    public final void onStepSelected(int stepIdx, int option) {
        // Ids 0 and 1 stop play and check the status again at once. Ids 2 and 3 open the settings
        // over the status animation, and id 6 sends a no vote. Ids 7 to 12 close the mode
        // animation and clear pendingAnimation, so status animations can resume.
        switch (stepIdx) {
            case 0:
            case 1:
                setPlaying(false);
                updateStatus();
                return;
            case 2:
            case 3:
                statusAnimation.pushOverlay(new PortSettingsScreen(this, false));
                return;
            case 6:
                Engine.getInstance().post(new SendEvent(new VotePacket(0)));
                return;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                screenRenderer.startOutro();
                pendingAnimation = null;
                break;
            default:
                break;
        }
    }

    public final void onSelect(DetailScreen detail) {
        // Called when the chat screen is left, so new chat can queue popups again.
        busy = false;
    }

    public final void onChange(MenuItem item) {
    }

    public final void onSettingsClosed() {
        // Restarts GPS with the true flag once the settings close, so changed settings take
        // effect.
        Engine.getInstance().post(new StartGpsEvent(true));
    }

    public final void onSourceChanged() {
    }

    /**
     * Stops the screen.
     */
    public final void onStop() {
        // Clearing running ends the tick chain at its next tick.
        engine.stop();
        running = false;
    }

    /**
     * Returns this screen.
     *
     * @return this screen
     */
    public final BaseScreen getScreen() {
        return this;
    }

    /**
     * Clears the own path and publishes the change.
     */
    public final void onClearTarget() {
        // An empty PositionGame stands for no path. It is sent to the server, set on the own
        // sprite and stored on the own node, so all three agree.
        SoundManager.getInstance().play(-1);
        SoundManager.getInstance().play(6);
        PathPacket updateData;
        updateData = new PathPacket(track.getIndex(), new PositionGame());
        Engine.getInstance().post(new SendEvent(updateData));

        mapView.setSpritePosition(track.getIndex(), new PositionGame());
        track.getCurrentNode().setPath(new PositionGame());
        GameCanvas.getInstance().scheduleRepaint();
    }

    public final void onShowProfile(MapMarker marker) {
    }

    /**
     * Sets the own path and publishes the change.
     *
     * @param position new path
     */
    public final void onSetTarget(PositionGame position) {
        // The own node keeps this copy of the position and the sprite receives a further copy, so
        // neither shares the caller's object, and the packet sends the same path.
        PositionGame current = new PositionGame(position);

        SoundManager.getInstance().play(5);
        PositionGame update = current;

        SoundManager.getInstance().play(5);
        PathPacket updateData;
        updateData = new PathPacket(track.getIndex(), update);
        Engine.getInstance().post(new SendEvent(updateData));

        mapView.setSpritePosition(track.getIndex(), new PositionGame(update));
        GameCanvas.getInstance().scheduleRepaint();
        track.getCurrentNode().setPath(current);
        GameCanvas.getInstance().scheduleRepaint();
    }

    public final void onPrivateChat(MapMarker marker) {
    }
}
