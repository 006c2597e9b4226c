/*
 * Decodes a Header followed by the update's own fields: enabled and hidden flags, start and end
 * longs, three strings, priority, locked, slot and two trailing ints. write emits the same
 * sequence, with Header writing the leading bytes.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TrackUpdate implements Message {
    public Header info;
    public boolean enabled;
    private boolean hidden;
    public long start;
    public long end;
    public String alpha;
    public String tag;
    public String note;
    public int priority;
    public boolean locked;
    public int slot;
    private int low;
    private int high;

    public TrackUpdate(DataInputStream stream) throws IOException {
        // These defaults are all overwritten by the reads below; if any read throws, the
        // constructor fails and no object is returned.
        this.enabled = false;
        this.hidden = false;
        this.start = 0L;
        this.end = 0L;
        this.locked = false;
        // The Header consumes its bytes first, so every field after it depends on the Header
        // reading exactly its own layout.
        this.info = new Header(stream);
        this.enabled = stream.readBoolean();
        this.hidden = stream.readBoolean();
        this.start = stream.readLong();
        this.end = stream.readLong();
        // Decoded strings are never null, but alpha, tag and note set later must be non-null for
        // write, since writeUTF throws on null.
        this.alpha = stream.readUTF();
        this.tag = stream.readUTF();
        this.note = stream.readUTF();
        this.priority = stream.readInt();
        this.locked = stream.readBoolean();
        this.slot = stream.readInt();
        this.low = stream.readInt();
        this.high = stream.readInt();
    }

    public final void write(DataOutputStream stream) throws IOException {
        // info must be non-null and is written first so the stream starts with the Header layout,
        // as the constructor expects.
        this.info.write(stream);
        stream.writeBoolean(this.enabled);
        stream.writeBoolean(this.hidden);
        stream.writeLong(this.start);
        stream.writeLong(this.end);
        stream.writeUTF(this.alpha);
        stream.writeUTF(this.tag);
        stream.writeUTF(this.note);
        stream.writeInt(this.priority);
        stream.writeBoolean(this.locked);
        stream.writeInt(this.slot);
        stream.writeInt(this.low);
        // low and high are private and set only by the stream constructor, so they write back
        // exactly as they were read.
        stream.writeInt(this.high);
    }
}
