package app.gps.core;

import app.engine.Event;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.ui.widget.BaseScreen;

/**
 * Do-nothing implementation. Every call is ignored and getCurrentFix always returns null, so
 * callers must handle null.
 */
public final class NullGpsEventListener implements GpsEventListener {
    public final void onStart() {
    }

    public final void onStop() {
    }

    public final BaseScreen getCurrentFix() {
        return null;
    }

    public final void setTrackListener(GpsPosition currentTrackListener) {
    }

    public final void setPositionListener(Message currentPositionListener) {
    }

    public final void setPhase(int aPhase) {
    }

    public final void setDataListener(Event aDataListener) {
    }
}
