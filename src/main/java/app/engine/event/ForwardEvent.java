package app.engine.event;

import app.net.message.Message;
import app.engine.Event;

/**
 * Hands an incoming server message to the current scene.
 */
public class ForwardEvent extends Event {
    public final Message message;

    public ForwardEvent(Message message) {
        this.message = message;
    }
}
