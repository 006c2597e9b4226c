package app.net.packet;

import app.net.message.GpsPosition;

/**
 * Speed (-1 = none) and heading (micro-radians) of a GPS fix, for the map's gauges.
 */
public final class ProgressValue {
    public int value;
    public int target;

    public ProgressValue() {
        this.value = -1;
    }

    public ProgressValue(final GpsPosition position) {
        this.value = position.speed;
        this.target = position.movementHeading * 17453;
    }
}
