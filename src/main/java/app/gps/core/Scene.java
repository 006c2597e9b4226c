package app.gps.core;

import app.engine.Event;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.ui.widget.BaseScreen;

/**
 * A screen the engine shows: started and stopped as it comes and goes, it gives the view to display
 * and receives GPS fixes, server messages, phase changes and other engine events.
 */
public interface Scene {
    void onStart();

    void onStop();

    /**
     * @return the view to display
     */
    BaseScreen getScreen();

    void onPosition(GpsPosition position);

    void onServerMessage(Message message);

    void setPhase(int aPhase);

    void onEvent(Event event);
}
