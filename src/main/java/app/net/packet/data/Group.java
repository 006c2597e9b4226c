/*
 * Holds a level, a list of Record items and a trailing count. The wire form is an int level, one
 * byte item count, each Record in order, then count as one byte. Two constructors build it locally
 * from a vector or from a single record, and the third decodes the wire form.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Group implements Message {
    public int level;
    public Vector items;
    public int count;

    public Group(Vector items, int level, int count) {
        this.level = level;
        // The caller's vector is stored directly, so later changes to it show up in what write
        // emits.
        this.items = items;
        this.count = count;
    }

    public Group(Record record, int level, int count) {
        this.level = level;
        this.items = new Vector();
        this.items.addElement(record);
        this.count = count;
    }

    public Group(DataInputStream stream) throws IOException {
        this.level = stream.readInt();
        // The count byte is read signed, so item counts only round-trip within 0 to 127; for
        // example 130 items are written as a byte that reads back as -126, and the loop then reads
        // no records.
        int count = stream.readByte();
        this.items = new Vector();
        for (int i = 0; i < count; i++) {
            Record record = new Record(stream);
            this.items.addElement(record);
        }
        this.count = stream.readByte();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.level);
        stream.writeByte(this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            ((Record) this.items.elementAt(i)).write(stream);
        }
        // count keeps only its low eight bits here and is read back signed, so only values from
        // -128 to 127 survive.
        stream.writeByte(this.count);
    }
}
