/*
 * Wraps a GpsPosition as a message; reading and writing both delegate to GpsPosition, so its
 * stream layout is the whole message body.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GpsPositionMessage implements Message {
    private GpsPosition position;

    public GpsPositionMessage(GpsPosition positionGPS) {
        this.position = positionGPS;
    }

    public GpsPositionMessage(DataInputStream dataInputStream) throws IOException {
        this.position = new GpsPosition(dataInputStream);
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        // A null position throws NullPointerException here.
        this.position.write(dataOutputStream);
    }
}
