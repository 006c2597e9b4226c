package app.chat.login;

import app.chat.ui.AppStrings;
import app.chat.ui.MenuScreen;
import app.gps.core.AppSettings;
import app.ui.widget.Localization;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player name and password. OK stores them and lets the menu log in; Cancel goes
 * back to the menu.
 */
public final class LoginDialog extends Form implements CommandListener {
    private final MenuScreen host;
    private final TextField user;
    private final TextField password;
    private final Command ok;
    private final Command cancel;

    public LoginDialog(MenuScreen host) {
        super(AppStrings.HELP_ACCOUNT);
        this.host = host;
        user = new TextField("Name", AppSettings.getInstance().getUserName(), 64, TextField.ANY);
        password = new TextField("Password", "", 64, TextField.PASSWORD);
        append(user);
        append(password);
        ok = new Command(Localization.okText, Command.OK, 1);
        cancel = new Command(Localization.cancelText, Command.CANCEL, 2);
        addCommand(ok);
        addCommand(cancel);
        setCommandListener(this);
    }

    /** Forced: another account is entered, so the stored name is not offered. */
    public final void setMode(boolean force) {
        if (force) user.setString("");
    }

    /** With checkUser the dialog also says what to enter. */
    public final void setTitle(boolean checkUser) {
        if (checkUser) insert(0, new javax.microedition.lcdui.StringItem(null, AppStrings.HELP_ACCOUNT_TEXT));
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == ok) {
            AppSettings.getInstance().setUserName(user.getString().trim());
            AppSettings.getInstance().setUserPassword(password.getString().trim());
            host.finishTransition(false);
        } else {
            host.finishTransition(true);
        }
    }
}
