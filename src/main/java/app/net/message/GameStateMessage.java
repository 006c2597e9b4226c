/*
 * Pairs a MessageHeader with a PositionGame. The stream constructor reads the header fields and
 * then the position; write() emits the same header fields one by one in that order, followed by
 * the position, so output mirrors input.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameStateMessage implements Message {
    private MessageHeader header;
    private PositionGame game;

    public GameStateMessage(DataInputStream stream) throws IOException {
        header = new MessageHeader(stream);
        game = new PositionGame(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(header.name);
        stream.writeInt(header.version);
        stream.writeInt(header.size);
        stream.writeLong(header.timestamp);
        stream.writeUTF(header.checksum);
        stream.writeInt(header.length);
        stream.writeUTF(header.source);
        stream.writeInt(header.priority);
        this.game.write(stream);
    }
}
