package app.gps.core;

import app.engine.Event;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.ui.widget.BaseScreen;

/**
 * Callbacks for starting and stopping GPS, plus setters for the objects and phase it reports to.
 */
public interface GpsEventListener {
    void onStart();

    void onStop();

    /**
     * @return the currentFix
     */
    BaseScreen getCurrentFix();

    void setTrackListener(GpsPosition currentTrackListener);

    void setPositionListener(Message currentPositionListener);

    void setPhase(int aPhase);

    void setDataListener(Event aDataListener);
}
