package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PointsAwarded implements Message {
    private int value;
    public final short points;

    /**
     * An int value followed by the points as two bytes; write uses the same order.
     */
    public PointsAwarded(DataInputStream stream) throws IOException {
        this.value = stream.readInt();
        this.points = stream.readShort();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.value);
        stream.writeShort(this.points);
    }
}
