package app.gps.core;

import app.engine.Event;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.ui.widget.BaseScreen;

/**
 * Do-nothing implementation. Every call is ignored and getScreen always returns null, so
 * callers must handle null.
 */
public final class NullScene implements Scene {
    public final void onStart() {
    }

    public final void onStop() {
    }

    public final BaseScreen getScreen() {
        return null;
    }

    public final void onPosition(GpsPosition position) {
    }

    public final void onServerMessage(Message message) {
    }

    public final void setPhase(int aPhase) {
    }

    public final void onEvent(Event event) {
    }
}
