package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.MenuScreen;
import app.ui.widget.HighlightedText;

/**
 * The menu's view while a login runs: the menu picture under the fader with a loading line. The
 * menu's phases end it: back to the menu (onStop, Back), to the menu with the status page
 * (resumeGame) or to a forced login (restartGame); continueSaved logs in again with the stored
 * account.
 */
public final class LoginProgressScreen extends ImagePanel {
    private MenuScreen host;

    public LoginProgressScreen(MenuScreen host) {
        this.host = host;
        setBackground("/story2/footy_happy.jpg");
        setAlignment(2);
    }

    public final void onStart() {
        clearItems();
        showOverlay(true);
        appendItem(new HighlightedText(AppStrings.LOADING));
    }

    public final void onStop() {
        host.startGame();
    }

    protected final void onBack() {
        host.startGame();
    }

    public final void resumeGame() {
        host.resumeGame();
    }

    public final void restartGame() {
        host.restartGame();
    }

    public final void continueSaved() {
        host.continueSaved();
    }
}
