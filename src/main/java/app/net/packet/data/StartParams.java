/*
 * Holds session start settings read from a stream: a prefix string, a CoordinateTransform and a
 * PacketMessage that each parse their own share of the stream, then three scalar fields. write
 * sends the parts in the constructor's read order, so the reader and writer must change together.
 */
package app.net.packet.data;

import app.net.message.CoordinateTransform;
import app.net.message.Message;
import app.net.message.PacketMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StartParams implements Message {
    private String prefix;
    public CoordinateTransform transform;
    public PacketMessage session;
    public final boolean ready;
    public final byte grade;
    public final int score;

    /**
     * Wire order is prefix, CoordinateTransform, PacketMessage, then ready, a one-byte grade and
     * an int score. transform and session must be non-null when writing.
     */
    public StartParams(DataInputStream stream) throws IOException {
        this.prefix = stream.readUTF();
        this.transform = new CoordinateTransform(stream);
        this.session = new PacketMessage(stream);
        this.ready = stream.readBoolean();
        this.grade = stream.readByte();
        this.score = stream.readInt();
    }

    public final void write(DataOutputStream stream) throws IOException {
        // A null prefix makes writeUTF throw before any other field is written.
        stream.writeUTF(this.prefix);
        this.transform.write(stream);
        this.session.write(stream);
        stream.writeBoolean(this.ready);
        stream.writeByte(this.grade);
        stream.writeInt(this.score);
    }
}
