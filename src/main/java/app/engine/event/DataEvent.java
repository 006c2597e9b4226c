package app.engine.event;

import app.net.message.ListPacket;
import app.engine.Event;

/**
 * Hands player profiles to the ResourceManager.
 */
public class DataEvent extends Event {
    public final ListPacket data;

    public DataEvent(ListPacket data) {
        this.data = data;
    }
}
