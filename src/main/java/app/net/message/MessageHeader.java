/*
 * Reads a fixed header of name, version, size, timestamp, checksum, length, source and priority
 * from a stream into public fields. It has no write method of its own; GameStateMessage writes the
 * fields back in this same order.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.IOException;

public final class MessageHeader {
    public String name;
    public int version;
    public int size;
    public long timestamp;
    public String checksum;
    public int length;
    public String source;
    public int priority;

    public MessageHeader(DataInputStream stream) throws IOException {
        this.name = stream.readUTF();
        this.version = stream.readInt();
        this.size = stream.readInt();
        this.timestamp = stream.readLong();
        this.checksum = stream.readUTF();
        this.length = stream.readInt();
        this.source = stream.readUTF();
        this.priority = stream.readInt();
    }
}
