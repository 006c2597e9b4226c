package app.engine.event;

import app.engine.Event;

/**
 * A notice code, handed to the scene.
 */
public class ShowNoticeEvent extends Event {
    public final int code;

    public ShowNoticeEvent(int code) {
        this.code = code;
    }
}
