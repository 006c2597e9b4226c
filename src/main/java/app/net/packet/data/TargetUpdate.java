/*
 * Ties a target point to a player: the int id goes first and the PositionGame after it, and both
 * constructors and write keep that order.
 */
package app.net.packet.data;

import app.net.message.PositionGame;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TargetUpdate implements Message {
    public final int playerId;
    public final PositionGame target;

    /**
     * The target is stored as given; a null target is accepted here, but write would then throw.
     */
    public TargetUpdate(int playerId, PositionGame target) {
        this.playerId = playerId;
        this.target = target;
    }

    /**
     * An int playerId followed by the inline PositionGame; target must be non-null when writing.
     */
    public TargetUpdate(DataInputStream stream) throws IOException {
        this.playerId = stream.readInt();
        this.target = new PositionGame(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.playerId);
        this.target.write(stream);
    }
}
