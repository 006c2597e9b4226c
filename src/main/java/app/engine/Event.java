package app.engine;

/**
 * Base class of every event posted to the Engine.
 */
public class Event {
}
