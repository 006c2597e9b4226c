package app.engine.event;

import app.engine.Event;

/**
 * Logs in with the stored credentials.
 */
public class NoticeEvent extends Event {

    public NoticeEvent() {
    }
}
