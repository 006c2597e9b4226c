package app.engine.event;

import app.engine.Event;

/**
 * The MIDlet was started or resumed.
 */
public class ResumeEvent extends Event {

    public ResumeEvent() {
    }
}
