/*
 * Carries an int start, a mode byte, a PositionGame payload and three boolean flags, read and
 * written in that order. Only dirty is mutable, so it is the one value that can differ between
 * decoding an Option and writing it back.
 */
package app.net.packet.data;

import app.net.message.PositionGame;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Option implements Message {
    public final int start;
    public final byte mode;
    public final PositionGame payload;
    public final boolean first;
    public final boolean last;
    public boolean dirty;

    public Option(DataInputStream stream) throws IOException {
        this.start = stream.readInt();
        this.mode = stream.readByte();
        // The payload reads its own bytes between mode and the flags, so the flags start wherever
        // it stops.
        this.payload = new PositionGame(stream);
        this.first = stream.readBoolean();
        this.last = stream.readBoolean();
        this.dirty = stream.readBoolean();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.start);
        stream.writeByte(this.mode);
        this.payload.write(stream);
        stream.writeBoolean(this.first);
        stream.writeBoolean(this.last);
        stream.writeBoolean(this.dirty);
    }
}
