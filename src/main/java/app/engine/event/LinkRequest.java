package app.engine.event;

import app.engine.Event;

/**
 * Opens a URL in the platform's browser.
 */
public class LinkRequest extends Event {
    public final String url;

    public LinkRequest(String url) {
        this.url = url;
    }
}
