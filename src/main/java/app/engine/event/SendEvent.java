package app.engine.event;

import app.net.message.Message;
import app.engine.Event;

/**
 * Sends a message to the server.
 */
public class SendEvent extends Event {
    public final Message message;

    public SendEvent(Message message) {
        this.message = message;
    }
}
