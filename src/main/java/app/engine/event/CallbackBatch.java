package app.engine.event;

import java.util.Vector;
import app.net.message.BinaryDataMessage;
import app.engine.Event;

/**
 * Hands cached data to the callbacks waiting for it.
 */
public class CallbackBatch extends Event {
    public final BinaryDataMessage data;
    public final Vector callbacks;

    public CallbackBatch(BinaryDataMessage data, Vector callbacks) {
        this.data = data;
        this.callbacks = callbacks;
    }
}
