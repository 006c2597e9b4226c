package app.filter;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import app.engine.Engine;
import app.engine.event.CloseDialogEvent;
import app.nav.dialogs.FilterSetupScreen;
import app.port.settings.PortSettingsScreen;

/**
 * Commands of the GPS filter editor: OK stores the values, both OK and Cancel close the editor
 * and leave the settings window, which stays open beneath it, as it was.
 */
public final class FilterCommandListener implements CommandListener {
    public final Command okCommand = new Command("OK", Command.OK, 1);
    public final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);

    public FilterCommandListener(PortSettingsScreen settings) {
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            ((FilterSetupScreen) d).store();
        }
        Engine.getInstance().post(new CloseDialogEvent());
    }
}
