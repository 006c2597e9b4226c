/*
 * Reads a ProfileRecord followed by a GameStateMessage from one stream, and write() sends them
 * back in that same order.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketMessage {
    public ProfileRecord head;
    private GameStateMessage body;

    public PacketMessage(DataInputStream stream) throws IOException {
        this.head = new ProfileRecord(stream);
        this.body = new GameStateMessage(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        this.head.write(stream);
        this.body.write(stream);
    }
}
