package app.engine.event;

import app.net.message.Message;
import app.engine.Event;

/**
 * A local echo of a sent line, handed to the scene.
 */
public class MessageEvent extends Event {
    public final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }
}
