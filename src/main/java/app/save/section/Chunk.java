/*
 * Holds a title, a version, a list of PositionGame entries and one PositionGame footer. The stream
 * form is title, version, an int count, that many entries, then the footer; write takes the count
 * from the vector's current size.
 */
package app.save.section;

import app.net.message.PositionGame;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Chunk implements Message {
    public String title;
    private int version;
    public Vector entries;
    public PositionGame footer;

    public Chunk(DataInputStream stream) throws IOException {
        // These initial values are overwritten straight away by the reads below.
        this.title = "";
        this.version = -1;
        this.entries = null;
        this.title = stream.readUTF();
        this.version = stream.readInt();
        int count = stream.readInt();
        this.entries = new Vector();
        for (int i = 0; i < count; i++) {
            this.entries.addElement(new PositionGame(stream));
        }
        // The footer is read right after the last entry, so a count that does not match the
        // entries makes the footer parse from the wrong bytes.
        this.footer = new PositionGame(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(this.title);
        stream.writeInt(this.version);
        int count = this.entries.size();
        stream.writeInt(count);
        // Each element must be a PositionGame, or the cast throws ClassCastException.
        for (int i = 0; i < count; i++) {
            ((PositionGame) this.entries.elementAt(i)).write(stream);
        }
        this.footer.write(stream);
    }
}
