package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Offset implements Message {
    private int value;
    public final short delta;

    /**
     * An int value followed by a two-byte delta; write uses the same order.
     */
    public Offset(DataInputStream stream) throws IOException {
        this.value = stream.readInt();
        this.delta = stream.readShort();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.value);
        stream.writeShort(this.delta);
    }
}
