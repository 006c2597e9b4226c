/*
 * Shows a form-style panel of conversation rows under a command row, and sends text replies, voice
 * recordings and link requests from its commands. buildItems lays out the command row, a divider
 * and a spacer. addRow places each new row at that spacer, so the spacer has to stay in the form
 * as the anchor. The apply methods turn packets into entry rows and keep the latest label row,
 * which buildView wraps in a Window. onCommand routes every command: write opens a text dialog,
 * details starts recording behind a confirmation overlay, and confirming posts the recording;
 * setInfo stores what submitReply puts into each outgoing ChatMessage.
 */
package app.overlay;

import app.action.ChatTextBox;
import app.chat.ui.AppStrings;
import app.chat.ui.ResourceManager;
import app.chat.ui.UrlBuilder;
import app.engine.Engine;
import app.engine.event.DialogEvent;
import app.engine.event.PopScreen;
import app.engine.event.ResetCommand;
import app.engine.event.ResultEvent;
import app.engine.event.SendEvent;
import app.net.packet.AnnouncementPacket;
import app.net.packet.VoicePacket;
import app.net.packet.TextPacket;
import app.net.packet.data.ChatMessage;
import app.port.settings.TextFieldPanel;
import app.sound.SoundManager;
import app.time.TimeFormatter;
import app.ui.BaseItem;
import app.ui.widget.AppConfig;
import app.ui.widget.Box;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColorRef;
import app.ui.widget.ColumnPanel;
import app.ui.widget.ComponentWrapper;
import app.ui.widget.DividerLine;
import app.ui.widget.HighlightedText;
import app.ui.widget.ImageItem;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.ParentNode;
import app.ui.widget.SpacerComponent;
import app.ui.widget.FormItem;
import app.ui.widget.Window;

import java.util.Vector;

public class DetailScreen extends TextFieldPanel {
  private FormItem spacer;

  /**
   * Sender value passed as the first argument of both VoicePacket and ChatMessage. It starts as
   * the current profile id, and only setLevel changes it.
   */
  private int level;
  private Box commandRow;
  /**
   * exitCommand carries the write label and sits in the command row. dismissCommand carries the
   * cancel label and appears only on the confirmation window. backCommand is added as a screen
   * command.
   */
  private LabeledTextItem exitCommand, dismissCommand, backCommand;
  /**
   * cancelCommand carries the send label and appears only on the confirmation window.
   * detailsCommand is in the command row only when hasDetails is true.
   */
  private LabeledTextItem cancelCommand, detailsCommand;
  private LabeledTextItem extraCommand;
  private boolean hasDetails;
  /**
   * kind, replyTitle and number are filled by setInfo; until then submitReply sends the Java
   * defaults 0, null and 0.
   */
  private byte kind;
  private String replyTitle;
  private int number;
  protected ParentNode lastLabelRow;
  /**
   * Told about the back command through onSelect and about the extra command through onChange.
   */
  private SelectionListener listener;

  public DetailScreen(boolean details, String label, SelectionListener listener, LabeledTextItem cmd) {
    super(label);

    this.listener = listener;
    level = ResourceManager.getInstance().getPrimaryCache().getProfile().getId();
    cancelCommand = new LabeledTextItem(AppStrings.sendLabel);
    dismissCommand = new LabeledTextItem(Localization.cancelText);
    exitCommand = new LabeledTextItem(AppStrings.writeLabel);
    hasDetails = details;
    detailsCommand = new LabeledTextItem(AppStrings.detailsLabel);
    extraCommand = cmd;
    new Vector();
    buildItems();

    // The back command is not part of commandRow, so buildItems never adds it.
    backCommand = new LabeledTextItem(Localization.backText);
    addCommand(backCommand);
  }

  private void buildItems() {
    // Row order is write, then details when hasDetails is true, then the extra command when one
    // was given; a null extra command is left out.
    commandRow = new Box(9);
    commandRow.addChild(exitCommand);
    if (hasDetails)
      commandRow.addChild(detailsCommand);
    if (extraCommand != null)
      commandRow.addChild(extraCommand);

    appendItem(commandRow);
    appendItem(new DividerLine(0xFF6600, 1));

    // The spacer is the last item and the anchor that addRow hands to replaceItem for every new
    // row, so it must exist before any row is added.
    spacer = new SpacerComponent(10, 0);
    appendItem(spacer);
  }

  public final void refresh() {
    // Clearing and rebuilding drops every row added so far and creates a new spacer, so later
    // addRow calls anchor on the new one.
    clearItems();
    buildItems();
  }

  protected final void setLevel(int n) {
    level = n;
  }

  protected final int getLevel() {
    return level;
  }

  /**
   * lastLabelRow is always replaced with the latest label row. buildView uses it, so it is null
   * until one of the apply methods runs.
   */
  public void applyStatus(TextPacket user) {
    // A status row has no menu entry, so buildEntryRow shows the packet's name as the row text.
    ParentNode row = buildEntryRow(user.getTimestamp(),
        user.getSenderId(),
        user.name, null);

    addRow(row);

    lastLabelRow = buildLabelRow(user.getSenderId(), user.name);
  }

  public final void applyRecord(ChatMessage resp, boolean fixed) {
    // A record adds a visible row only when fixed is true; the label row used by buildView is
    // updated either way.
    if (fixed)
      addRow(buildEntryRow(resp.timestamp,
          resp.id, resp.key, null));

    lastLabelRow = buildLabelRow(resp.id, resp.key);
  }

  public void applyDetails(AnnouncementPacket more) {
    // The item's user data is the announcement text. Because the item is passed as the entry, the
    // row shows it instead of plain text. onCommand sends the user data of any otherwise unmatched
    // command to UrlBuilder.sendRequest.
    LabeledTextItem input = new LabeledTextItem(AppStrings.valueLabel);
    input.setUserData((Object) more.text);

    addRow(buildEntryRow(more.getTimestamp(), more.getSenderId(),
        AppStrings.detailsLabel, input));

    lastLabelRow = buildLabelRow(more.getSenderId(), AppStrings.detailsLabel);
  }

  public final Window buildView() {
    // Each call builds a new Window around the current lastLabelRow on the splash layer and clears
    // its focus before returning it.
    Window main = new Window(lastLabelRow, null, false, null, AppConfig.splashLayer, true);

    main.clearFocus(1, null);

    return main;
  }

  protected final void addRow(FormItem item) {
    // Both calls pass the spacer as the anchor, the divider first and the row second, so each row
    // is placed at the spacer together with its divider.
    replaceItem(new DividerLine(0xFF6600, 1), spacer);
    replaceItem(item, spacer);
  }

  /**
   * Builds one conversation row: an icon cell or empty spacer, a margin, and a column headed by a
   * direction marker, the sender name and the time elapsed since now. Without an entry, the
   * column's second line is text. With an entry, a new box is built whose column shows a copy of
   * the name, a line gap and the entry, and text is not shown.
   */
  public static ParentNode buildEntryRow(long now, int id, String text, MenuItem entry) {
    ColorRef color1 = new ColorRef(0x447DA3, (byte) 0);
    ColorRef color2 = new ColorRef(0x000000, (byte) 0);

    ImageItem icon = null;
    HighlightedText first = null;
    // An id of -1 has no handle to look up, so the row uses the anonymous name and no icon; any
    // other id is resolved through ResourceManager.
    if (id == -1) {
      icon = null;
      first = new HighlightedText(AppStrings.anonymousName, AppConfig.textFont, color1);
    } else {
      BaseItem handle = ResourceManager.getInstance().getHandle(id);
      icon = handle.getHeaderItem();
      first = handle.getTitleItem();
    }

    // A zero-size spacer takes the icon cell's place, so the box always gets three children in the
    // same order.
    FormItem endDoc = null;
    if (icon != null) {
      endDoc = new BorderedCell(1, 0);
      ((BorderedCell) endDoc).addChild(new ComponentWrapper(icon));
    } else {
      endDoc = new SpacerComponent(0, 0);
    }

    ColumnPanel wrap = new ColumnPanel();

    Box head = new Box(2);
    // Rows whose id equals the current profile id get the "[>" marker, and all others get ">]".
    if (id == ResourceManager.getInstance().getPrimaryCache().getProfile().getId())
      head.addChild(new HighlightedText("[>", AppConfig.textFont, color1));
    else
      head.addChild(new HighlightedText(">]", AppConfig.textFont, color1));
    head.addChild(new SpacerComponent(AppConfig.smallMargin, 0));
    head.addChild(first);

    head.addChild(new SpacerComponent(AppConfig.smallMargin, 0));
    head.addChild(new HighlightedText(TimeFormatter.getInstance().formatElapsed(now),
        AppConfig.textFont, color1));

    wrap.addChild(head);

    wrap.addChild(new HighlightedText(text,
        AppConfig.textFont, color2));

    Box body = new Box(2);
    // Navigation is turned off for the plain text row; the second box built for an entry does not
    // get this call.
    body.disableNavigation(true);

    ParentNode entryPtr = body;
    entryPtr.addChild(endDoc);
    entryPtr.addChild(new SpacerComponent(AppConfig.margin, 0));
    entryPtr.addChild(wrap);
    // In this case the earlier body is not returned, and the same endDoc is added to the new box.
    if (entry != null) {
      wrap = new ColumnPanel();
      head = new Box(2);
      if (id == ResourceManager.getInstance().getPrimaryCache().getProfile().getId())
        head.addChild(new HighlightedText("[>", AppConfig.textFont, color1));
      else
        head.addChild(new HighlightedText(">]", AppConfig.textFont, color1));
      head.addChild(new SpacerComponent(AppConfig.smallMargin, 0));
      // first is already a child of the first head, so a new HighlightedText built from it is
      // added here.
      head.addChild(new HighlightedText(first));
      head.addChild(new SpacerComponent(AppConfig.smallMargin, 0));
      head.addChild(new HighlightedText(TimeFormatter.getInstance().formatElapsed(now),
          AppConfig.textFont, color1));

      wrap.addChild(head);
      wrap.addChild(new LineGapComponent());
      wrap.addChild(entry);

      body = new Box(2);
      entryPtr = body;
      entryPtr.addChild(endDoc);
      entryPtr.addChild(new SpacerComponent(AppConfig.margin, 0));
      entryPtr.addChild(wrap);
    }

    return body;
  }

  /**
   * Builds the compact row used by buildView: icon cell or spacer, a margin, and a column with the
   * name followed by a colon, then str on the next line. An id of -1 again means the anonymous
   * name and no icon.
   */
  public static ParentNode buildLabelRow(int id, String str) {
    ColorRef color1 = new ColorRef(0x447DA3, (byte) 0);
    new ColorRef(0xFFFFFF, (byte) 0);

    ImageItem icon = null;
    HighlightedText first = null;
    if (id == -1) {
      icon = null;
      first = new HighlightedText(AppStrings.anonymousName, AppConfig.textFont, color1);
    } else {
      BaseItem handle = ResourceManager.getInstance().getHandle(id);
      icon = handle.getHeaderItem();
      first = handle.getTitleItem();
    }

    FormItem endDoc = null;
    if (icon != null) {
      endDoc = new BorderedCell(1, 0);
      ((BorderedCell) endDoc).addChild(new ComponentWrapper(icon));
    } else {
      endDoc = new SpacerComponent(0, 0);
    }

    ColumnPanel wrap = new ColumnPanel();

    Box head = new Box();
    head.setFlags(10);
    head.addChild(first);
    head.addChild(new HighlightedText(":", AppConfig.textFont, null));

    wrap.addChild(head);
    wrap.addChild(new HighlightedText(str, AppConfig.textFont, null));

    Box body = new Box(2);
    body.disableNavigation(true);

    ParentNode entryPtr = body;
    entryPtr.addChild(endDoc);
    entryPtr.addChild(new SpacerComponent(AppConfig.margin, 0));
    entryPtr.addChild(wrap);

    return body;
  }

  /**
   * Commands are matched with sameAs in a fixed order, so a command matching several fields is
   * handled by the first match. The extra command is checked only when none of the fixed commands
   * match, and user data only after that.
   */
  public final void onCommand(MenuItem command) {
    if (command.sameAs(exitCommand)) {
      Engine.getInstance().post(new DialogEvent(new ChatTextBox(this)));
    } else if (command.sameAs(detailsCommand)) {
      // Recording starts before the confirmation overlay is pushed. Both of the overlay's commands
      // stop it, but only the send one also posts it.
      SoundManager.getInstance().startRecording();
      pushOverlay(buildScreen());
    } else if (command.sameAs(cancelCommand)) {
      SoundManager.getInstance().stopRecording();
      sendRecording();
    } else if (command.sameAs(dismissCommand)) {
      SoundManager.getInstance().stopRecording();
    } else if (command.sameAs(backCommand)) {
      // The listener is told before the screen is popped.
      listener.onSelect(this);
      Engine.getInstance().post(new PopScreen());
    } else {
      boolean processed = false;

      // extraCommand is null when no extra command was given, so it is checked before sameAs.
      if (extraCommand != null && command.sameAs(extraCommand)) {
        listener.onChange(command);
        processed = true;
      }

      if (!processed) {
        // Any other command with user data is treated as a request target; the data must be a
        // String or the cast throws ClassCastException.
        if (command.getUserData() != null) {
          UrlBuilder.sendRequest((String) command.getUserData());
        }
      }
    }
  }

  protected final void onBack() {
    onCommand(backCommand);
  }

  /**
   * Each call builds a new confirmation window with the icon hidden, the confirm title and
   * message, and the two recording commands.
   */
  public final Window buildScreen() {
    Window layer = new Window();
    layer.getStyle().setIconVisible(false);

    layer.getStyle().setTitle(AppStrings.confirmTitle);
    layer.addItem(new HighlightedText(AppStrings.confirmMessage));
    // cancelCommand carries the confirm label and dismissCommand the cancel label, so choosing
    // confirm leads to sendRecording.
    layer.setCommands(cancelCommand, true, dismissCommand);

    return layer;
  }

  public final MenuItem getCancelCommand() {
    return cancelCommand;
  }

  public final MenuItem getDismissCommand() {
    return dismissCommand;
  }

  public final void sendRecording() {
    // The packet carries level, the constant -2, the codec setting and whatever SoundManager holds
    // as the recording. It is posted to the engine, not sent directly.
    VoicePacket req = new VoicePacket(level, -2,
        AppConfig.amrCodec, SoundManager.getInstance().getRecording());
    Engine.getInstance().post(new SendEvent(req));
  }

  /**
   * 
   * Set info suitable for building a response
   * 
   */
  public final void setInfo(byte kind, int id, String str) {
    // Values are stored as given, without checks, and stay until the next setInfo call, so several
    // replies can reuse them.
    this.kind = kind;
    number = id;
    replyTitle = str;
  }

  public final byte getKind() {
    return kind;
  }

  public final String getTitle() {
    return replyTitle;
  }

  public final int getNumber() {
    return number;
  }

  /**
   * 
   * Posts a reply built from the stored info and the given line
   * 
   */
  public void submitReply(String line) {
    // The reset is posted before the reply events, so the engine receives it first.
    Engine.getInstance().post(new ResetCommand());

    ChatMessage resp = new ChatMessage(level, kind, number, replyTitle, line);

    // The same ChatMessage is posted twice, first as a result and then to be sent.
    Engine.getInstance().post(new ResultEvent(resp));
    Engine.getInstance().post(new SendEvent(resp));
  }
}
