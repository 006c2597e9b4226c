/*
 * Supplies a shared 9-byte prefix, a signed sender byte and a long timestamp; subclasses call the
 * stream constructor and super.write before their own fields so the prefix leads.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the in-game event packets: the node index of the sender (-1 none, -2 self) and the
 * time the event was made.
 */
public abstract class Hit implements Message {
    private int sender;
    private long timestamp;

    public Hit(final int sender) {
        this.sender = sender;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Copies keep the original timestamp instead of taking the current time.
     */
    public Hit(final Hit other) {
        this.sender = other.sender;
        this.timestamp = other.timestamp;
    }

    public Hit(final DataInputStream in) throws IOException {
        // The sender is one signed byte: -1 and -2 survive, but 200 reads back as -56.
        this.sender = in.readByte();
        this.timestamp = in.readLong();
    }

    public final int getSenderId() {
        return this.sender;
    }

    public final void setSenderId(final int sender) {
        this.sender = sender;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public void write(final DataOutputStream out) throws IOException {
        out.writeByte((byte) this.sender);
        out.writeLong(this.timestamp);
    }
}
