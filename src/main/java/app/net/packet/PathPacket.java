/*
 * Sends one node's path as the Hit header followed by an inline PositionGame; the stream
 * constructor reads these two parts in the same order that write sends them.
 */
package app.net.packet;

import app.net.message.PositionGame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A node's path (id 117, both ways); an empty PositionGame clears it.
 */
public final class PathPacket extends Hit {
    public PositionGame position;

    public PathPacket(final int sender, final PositionGame position) {
        super(sender);
        this.position = position;
    }

    public PathPacket(final DataInputStream in) throws IOException {
        super(in);
        this.position = new PositionGame(in);
    }

    /**
     * position must be non-null here, or the call below throws after the header has already been
     * written.
     */
    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
        this.position.write(out);
    }
}
