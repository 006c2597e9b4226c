/*
 * Base for GPS sources that report through engine events. Each subclass implements configure,
 * start and stop, and keeps its latest position in lastFix. Constructing any subclass posts a
 * GpsStateEvent with state 0, and this runs before the subclass's own field initializers.
 */
package app.gps;

import app.engine.Engine;
import app.engine.event.GpsStateEvent;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;

public abstract class GpsDevice {
    private static final String[] STATE_NAME = {"GPS disabled", "GPS OK", "Invalid GPS position", "Error connecting to GPS", "Starting GPS", "Stopping GPS", "Reconnecting GPS", "No GPS Device", "Permanent GPS Error"};
    private static final String[] STATE_STRINGS = {"GPS device unavailable.", "Disconnected from GPS.", "Connecting to GPS ...", "Disconnecting from GPS...", "Connected to GPS.", "GPS OK.", "Invalid GPS position (satellites<3)."};
    /**
     * Null until a subclass stores its first position.
     */
    protected GpsPosition lastFix = null;
    /**
     * Guards lastFix in GpsLocationApi; GpsTracker uses its own stateLock instead.
     */
    protected Object lock = new Integer(1);

    public GpsDevice() {
        Engine.getInstance().post(new GpsStateEvent(0));
    }

    public abstract void configure(CoordinateTransform coordinateTransform);

    public abstract void start();

    public abstract void stop();
}
