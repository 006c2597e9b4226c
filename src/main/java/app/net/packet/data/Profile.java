package app.net.packet.data;

import app.net.message.CoordinateTransform;
import app.net.message.Message;
import app.net.message.PacketMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Profile implements Message {
    private String prefix;
    public CoordinateTransform header;
    public PacketMessage offset;
    public final boolean ready;
    public final byte grade;
    public final int amount;

    /**
     * Wire order is prefix, CoordinateTransform, PacketMessage, then ready, a one-byte grade and
     * an int amount. header and offset must be non-null when writing.
     */
    public Profile(DataInputStream stream) throws IOException {
        this.prefix = stream.readUTF();
        this.header = new CoordinateTransform(stream);
        this.offset = new PacketMessage(stream);
        this.ready = stream.readBoolean();
        this.grade = stream.readByte();
        this.amount = stream.readInt();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(this.prefix);
        this.header.write(stream);
        this.offset.write(stream);
        stream.writeBoolean(this.ready);
        stream.writeByte(this.grade);
        stream.writeInt(this.amount);
    }
}
