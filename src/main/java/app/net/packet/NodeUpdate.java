package app.net.packet;

import app.net.message.PositionGame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A change to a node (id 132): action 0 is the position of node getSenderId() with its speed
 * (0.1 km/h), action 1 switches node getNodeIndex() on.
 */
public final class NodeUpdate extends Hit {
    private int action;
    private int nodeIndex;
    public PositionGame position;
    private int value;

    public NodeUpdate(final DataInputStream in) throws IOException {
        super(in);
        this.action = in.readByte();
        this.nodeIndex = in.readByte();
        this.position = new PositionGame(in);
        this.value = in.readShort();
    }

    public final int getAction() {
        return this.action;
    }

    public final int getNodeIndex() {
        return this.nodeIndex;
    }

    public final int getValue() {
        return this.value;
    }

    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
        out.writeByte(this.action);
        out.writeByte(this.nodeIndex);
        this.position.write(out);
        out.writeShort(this.value);
    }
}
