/*
 * Stores a width as a full int and a height as a single byte on the stream, in that order.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Pair implements Message {
    private int width;
    private int height;

    public Pair(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Pair(DataInputStream stream) throws IOException {
        this.width = stream.readInt();
        this.height = stream.readByte();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.width);
        // height keeps only its low eight bits and is read back signed, so 200 returns as -56;
        // only -128 to 127 round-trip.
        stream.writeByte(this.height);
    }
}
