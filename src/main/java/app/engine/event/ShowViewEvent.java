package app.engine.event;

import app.ui.widget.BaseScreen;
import app.engine.Event;

/**
 * Shows a screen as the canvas root; the current scene stays.
 */
public class ShowViewEvent extends Event {
    public final BaseScreen screen;

    public ShowViewEvent(BaseScreen screen) {
        this.screen = screen;
    }
}
