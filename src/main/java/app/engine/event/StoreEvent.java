package app.engine.event;

import app.net.message.BinaryDataMessage;
import app.engine.Event;

/**
 * Stores downloaded data in the record store cache.
 */
public class StoreEvent extends Event {
    public final BinaryDataMessage record;

    public StoreEvent(BinaryDataMessage record) {
        this.record = record;
    }
}
