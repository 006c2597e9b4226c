package app.engine.event;

import app.net.message.Message;
import app.engine.Event;

/**
 * A reply line, handed to the scene.
 */
public class ResultEvent extends Event {
    public final Message payload;

    public ResultEvent(Message payload) {
        this.payload = payload;
    }
}
