/*
 * Decodes a Tag followed by an int count and that many ChatMessage entries, and writes them back
 * in the same order. The count prefix is the only way the reader learns how many messages follow,
 * and the Tag is not counted in it.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ChatHistory implements Message {
    public final Tag head;
    public final Vector links;

    public ChatHistory(DataInputStream stream) throws IOException {
        this.head = new Tag(stream);
        // A zero or negative count reads no messages, because the loop body never runs.
        int count = stream.readInt();
        this.links = new Vector();
        for (int i = 0; i < count; i++) {
            this.links.addElement(new ChatMessage(stream));
        }
    }

    public final void write(DataOutputStream stream) throws IOException {
        this.head.write(stream);
        // Every element must be a ChatMessage or the cast below throws.
        int count = this.links.size();
        // The count comes from the vector's current size, so elements added to links after
        // decoding are written too.
        stream.writeInt(count);
        for (int i = 0; i < count; i++) {
            ((ChatMessage) this.links.elementAt(i)).write(stream);
        }
    }
}
