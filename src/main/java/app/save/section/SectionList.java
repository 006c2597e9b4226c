/*
 * Reads a CoordinateTransform header, an int count and that many Chunk sections, and writes them
 * back in the same order.
 */
package app.save.section;

import app.net.message.CoordinateTransform;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SectionList implements Message {
    public final Vector sections;
    /**
     * header is set only by the stream constructor and is written first, before the count.
     */
    private CoordinateTransform header;

    public SectionList(DataInputStream stream) throws IOException {
        this.header = new CoordinateTransform(stream);
        int count = stream.readInt();
        this.sections = new Vector();
        for (int i = 0; i < count; i++) {
            this.sections.addElement(new Chunk(stream));
        }
    }

    public final void write(DataOutputStream stream) throws IOException {
        this.header.write(stream);
        // The count comes from the vector's current size, so sections added after decoding are
        // also written.
        int count = this.sections.size();
        stream.writeInt(count);
        // Each element must be a Chunk, or the cast throws ClassCastException.
        for (int i = 0; i < count; i++) {
            ((Chunk) this.sections.elementAt(i)).write(stream);
        }
    }
}
