package app.engine.event;

import app.engine.Event;

/**
 * Logs in with the stored credentials.
 */
public class LoginEvent extends Event {

    public LoginEvent() {
    }
}
