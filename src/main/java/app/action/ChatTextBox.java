/*
 * Wraps a DetailScreen in a native TextBox that listens to its own two commands; the screen
 * supplies the title and receives the trimmed reply.
 */
package app.action;

import app.engine.Engine;
import app.engine.event.CloseDialogEvent;
import app.overlay.DetailScreen;
import app.ui.widget.Localization;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Native text entry for a chat line: OK hands the text to the chat screen's reply, both commands
 * return to the canvas.
 */
public final class ChatTextBox extends TextBox implements CommandListener {

    private DetailScreen screen;
    private Command okCommand;

    public ChatTextBox(DetailScreen screen) {
        // A null screen title becomes an empty one, and input is capped at 256 characters of any
        // kind.
        super(screen.getTitle() == null ? "" : screen.getTitle(), "", 256, TextField.ANY);
        this.screen = screen;
        this.okCommand = new Command(Localization.okText, Command.OK, 1);
        addCommand(this.okCommand);
        addCommand(new Command(Localization.cancelText, Command.CANCEL, 2));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        Engine.getInstance().post(new CloseDialogEvent());
        // Text that is empty after trimming, such as three spaces, sends nothing even on OK, and
        // Cancel never sends.
        if (c == this.okCommand && getString().trim().length() > 0) {
            this.screen.submitReply(getString().trim());
        }
    }
}
