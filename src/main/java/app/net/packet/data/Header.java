/*
 * Reads and writes a header record: rank and flags, then name, title and path, a size, a nested
 * PositionGame, an active flag and finally code. The stream order differs from the field
 * declaration order, with code last, so write must keep exactly the constructor's order.
 */
package app.net.packet.data;

import app.net.message.PositionGame;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Header implements Message {
    public int rank;
    private int flags;
    public final String name;
    public final String code;
    public final String title;
    public String path;
    public int size;
    public PositionGame meta;
    public boolean active;

    public Header(DataInputStream stream) throws IOException {
        this.rank = stream.readInt();
        this.flags = stream.readInt();
        this.name = stream.readUTF();
        this.title = stream.readUTF();
        this.path = stream.readUTF();
        this.size = stream.readInt();
        // The PositionGame consumes its own bytes in the middle of this record; whatever it reads
        // shifts where active and code begin.
        this.meta = new PositionGame(stream);
        this.active = stream.readBoolean();
        this.code = stream.readUTF();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.rank);
        stream.writeInt(this.flags);
        stream.writeUTF(this.name);
        stream.writeUTF(this.title);
        // name, title, path and code must all be non-null, since writeUTF throws on null.
        stream.writeUTF(this.path);
        stream.writeInt(this.size);
        this.meta.write(stream);
        stream.writeBoolean(this.active);
        stream.writeUTF(this.code);
    }
}
