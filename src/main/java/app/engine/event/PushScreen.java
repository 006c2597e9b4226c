package app.engine.event;

import app.ui.widget.BaseScreen;
import app.engine.Event;

/**
 * Pushes a panel over the current screen.
 */
public class PushScreen extends Event {
    public final BaseScreen screen;

    public PushScreen(BaseScreen screen) {
        this.screen = screen;
    }
}
