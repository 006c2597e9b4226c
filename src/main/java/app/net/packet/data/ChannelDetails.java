/*
 * Holds a level byte, an int size and a name, read and written in that fixed order; write must
 * mirror the constructor or later fields on the stream go out of step.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChannelDetails implements Message {
    public byte level;
    public int size;
    public String name;

    public ChannelDetails(DataInputStream stream) throws IOException {
        this.level = stream.readByte();
        this.size = stream.readInt();
        this.name = stream.readUTF();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.level);
        stream.writeInt(this.size);
        // name must be non-null here, since writeUTF throws on null.
        stream.writeUTF(this.name);
    }
}
