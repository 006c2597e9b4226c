/*
 * Turns chat packets into rows of the DetailScreen log and rewrites sender ids on the way. A
 * non-negative sender id is treated as an index into the NodeTable and replaced by that node's
 * user id, and negative ids pass through unchanged. Status, action and info events each add an
 * entry row and refresh the latest label row. A reply is posted to the engine both as a local
 * message and as an outgoing send.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.engine.Engine;
import app.engine.event.MessageEvent;
import app.engine.event.ResetCommand;
import app.engine.event.SendEvent;
import app.net.packet.BytePacket;
import app.net.packet.ByteFieldPacket;
import app.net.packet.AnnouncementPacket;
import app.net.packet.HeaderOnlyPacket;
import app.net.packet.TextPacket;
import app.overlay.DetailScreen;
import app.overlay.SelectionListener;
import app.sync.NodeTable;

/**
 * A screen that displays a chat conversation log.
 */
public final class ChatScreen extends DetailScreen {

    private NodeTable chatSource;

    public ChatScreen(NodeTable source, SelectionListener listener) {
        super(true, "Runner Chat", listener, null);
        this.chatSource = source;
        // The screen's level is the table's index, and submitReply later reads it back through
        // getLevel to address outgoing packets.
        setLevel(chatSource.getIndex());
    }

    /**
     * For example, sender 3 becomes chatSource.getNode(3).getUser().getId(), while -2, the id
     * submitReply uses, is returned as is.
     */
    private int resolveSenderId(int senderId) {
        if (senderId >= 0) {
            return chatSource.getNode(senderId).getUser().getId();
        }
        return senderId;
    }

    public final void applyStatus(TextPacket message) {
        // The sender is rewritten on a copy, so the caller's packet keeps its original index-based
        // sender id.
        TextPacket copy = new TextPacket(message);
        copy.setSenderId(resolveSenderId(message.getSenderId()));
        super.applyStatus(copy);
    }

    public final void applyDetails(AnnouncementPacket packet) {
        AnnouncementPacket copy = new AnnouncementPacket(packet);
        copy.setSenderId(resolveSenderId(packet.getSenderId()));
        super.applyDetails(copy);
    }

    public final void appendStatus(ByteFieldPacket event) {
        String text = "?";
        // Values 0, 1 and 2 select the joined, left and scored texts, and any other value is shown
        // as "?".
        switch (event.value) {
        case 0:
            text = AppStrings.CHAT_JOINED;
            break;
        case 1:
            text = AppStrings.CHAT_LEFT;
            break;
        case 2:
            text = AppStrings.CHAT_SCORED;
            break;
        }
        addRow(DetailScreen.buildEntryRow(event.getTimestamp(), resolveSenderId(event.getSenderId()), text, null));
        // lastLabelRow holds the label row of the latest entry and is overwritten by every append.
        lastLabelRow = DetailScreen.buildLabelRow(resolveSenderId(event.getSenderId()), text);
    }

    public final void appendAction(BytePacket event) {
        // type indexes AppStrings.CHAT_ACTIONS directly and must be within its length.
        String text = AppStrings.CHAT_ACTIONS[event.level];
        addRow(DetailScreen.buildEntryRow(event.getTimestamp(), resolveSenderId(event.getSenderId()), text, null));
        lastLabelRow = DetailScreen.buildLabelRow(resolveSenderId(event.getSenderId()), text);
    }

    public final void appendInfo(HeaderOnlyPacket event) {
        String text = AppStrings.CHAT_INFO;
        addRow(DetailScreen.buildEntryRow(event.getTimestamp(), resolveSenderId(event.getSenderId()), text, null));
        lastLabelRow = DetailScreen.buildLabelRow(resolveSenderId(event.getSenderId()), text);
    }

    /**
     * A ResetCommand is posted first, then the same packet goes out as a MessageEvent and as a
     * SendEvent, in that order.
     */
    public final void submitReply(String text) {
        Engine.getInstance().post(new ResetCommand());
        // The sender id -2 is negative, so resolveSenderId leaves it unchanged when this packet
        // comes back through applyStatus.
        TextPacket packet = new TextPacket(getLevel(), -2, text);
        Engine.getInstance().post(new MessageEvent(packet));
        Engine.getInstance().post(new SendEvent(packet));
    }
}
