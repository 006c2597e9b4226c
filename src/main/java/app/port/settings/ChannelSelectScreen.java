/*
 * Lists three menu items. World and region select at once, while the named item opens a native
 * TextBox through a DialogEvent. OK in the name box stores the trimmed name and opens the PIN box,
 * and OK there builds a mode 2 Channel. Every selection closes the window and passes the Channel
 * to host.onChannelSelected. The name and pin fields carry the entered values from one dialog to
 * the next.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.LiveMapScreen;
import app.engine.Engine;
import app.engine.event.DialogEvent;
import app.engine.event.CloseDialogEvent;
import app.net.packet.data.Channel;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.Window;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Channel picker: the world channel (mode 0), the channel the server assigns (mode 1), or a
 * channel named by the player with an optional PIN (mode 2, entered in native text boxes).
 */
public final class ChannelSelectScreen extends Window implements CommandListener {

    private LiveMapScreen host;
    private LabeledTextItem worldItem;
    private LabeledTextItem localItem;
    private LabeledTextItem namedItem;
    private TextBox input;
    private TextBox pinInput;
    private Command okCommand;
    private String name;
    private String pin;

    public ChannelSelectScreen(LiveMapScreen host, Channel current, String pin) {
        this.host = host;
        // Only a mode 2 channel has a name to prefill, so other modes start with an empty name.
        this.name = current.mode == 2 ? current.first : "";
        this.pin = pin;
        this.worldItem = new LabeledTextItem("World");
        this.localItem = new LabeledTextItem(AppStrings.REGION);
        this.namedItem = new LabeledTextItem(AppStrings.CHANNEL, this.name.length() == 0 ? null : this.name);
        getStyle().setTitle(AppStrings.CHANNEL);
        addItem(this.worldItem);
        addItem(this.localItem);
        addItem(this.namedItem);
        setCommands(new LabeledTextItem(Localization.selectText), false, new LabeledTextItem(Localization.cancelText));
        // commandAction compares against this exact instance, so both boxes share it.
        this.okCommand = new Command(Localization.okText, Command.OK, 1);
        this.input = textBox(AppStrings.CHANNEL);
        this.pinInput = textBox("PIN");
    }

    private TextBox textBox(String title) {
        // Both boxes cap input at 32 characters of any text, and each gets its own Cancel, which
        // commandAction treats like any command that is not OK.
        TextBox box = new TextBox(title, "", 32, TextField.ANY);
        box.addCommand(this.okCommand);
        box.addCommand(new Command(Localization.cancelText, Command.CANCEL, 2));
        box.setCommandListener(this);
        return box;
    }

    public final void onRelease(MenuItem cmd) {
        if (cmd.sameAs(this.worldItem)) {
            select(new Channel((byte) 0, "", ""));
        } else if (cmd.sameAs(this.localItem)) {
            select(new Channel((byte) 1, "", ""));
        } else if (cmd.sameAs(this.namedItem)) {
            // The box reopens with the last confirmed name, or with the current channel's name at
            // first.
            this.input.setString(this.name);
            Engine.getInstance().post(new DialogEvent(this.input));
        }
    }

    /**
     * The first box asks for the channel name, the second for its PIN (may stay empty).
     */
    public final void commandAction(Command c, Displayable d) {
        // Every command closes the native dialog first, including Cancel and a rejected blank
        // name.
        Engine.getInstance().post(new CloseDialogEvent());
        // Cancel from either box, or OK with a name that is blank after trimming, stops here; an
        // empty PIN is not checked and still selects.
        if (c != this.okCommand || d == this.input && this.input.getString().trim().length() == 0) {
            return;
        }
        if (d == this.input) {
            this.name = this.input.getString().trim();
            // pin starts as the constructor's value and changes each time a PIN is confirmed, so
            // the box reopens with the last one.
            this.pinInput.setString(this.pin);
            Engine.getInstance().post(new DialogEvent(this.pinInput));
            return;
        }
        this.pin = this.pinInput.getString().trim();
        select(new Channel((byte) 2, this.name, this.pin));
    }

    private void select(Channel channel) {
        close();
        this.host.onChannelSelected(channel);
    }
}
