/*
 * Reads and writes one player entry field by field, with the ProfileRecord in the middle, so that
 * record must consume exactly the bytes its own write emits.
 */
package app.net.packet;

import app.net.message.ProfileRecord;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player of a match: node id, profile, label, sprite frame, visibility (0 = off) and whether
 * the player has reported.
 */
public final class ImagePair {
    public byte id;
    public ProfileRecord marker;
    public String label;
    public int frame;
    public int visibility;
    public boolean found;

    public ImagePair(final DataInputStream in) throws IOException {
        this.id = in.readByte();
        this.marker = new ProfileRecord(in);
        this.label = in.readUTF();
        this.frame = in.readInt();
        // visibility is a signed byte, so values above 127 come back negative.
        this.visibility = in.readByte();
        this.found = in.readBoolean();
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeByte(this.id);
        // marker and label must be non-null here; writeUTF throws on a null string.
        this.marker.write(out);
        out.writeUTF(this.label);
        out.writeInt(this.frame);
        out.writeByte(this.visibility);
        out.writeBoolean(this.found);
    }
}
