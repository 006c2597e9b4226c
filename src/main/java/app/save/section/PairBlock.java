/*
 * Pairs a MapPacket index with a Chunk body, reading and writing the index first and the body
 * right after it, with no length or separator between them.
 */
package app.save.section;

import app.net.packet.MapPacket;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PairBlock implements Message {
    public final MapPacket index;
    public final Chunk body;

    public PairBlock(DataInputStream stream) throws IOException {
        this.index = new MapPacket(stream);
        // The body starts where MapPacket stops reading.
        this.body = new Chunk(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        this.index.write(stream);
        this.body.write(stream);
    }
}
