package app.net.packet.data;

import app.net.message.PositionGame;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Binding implements Message {
    public final int position;
    public final PositionGame data;

    public Binding(int position, PositionGame data) {
        this.position = position;
        this.data = data;
    }

    /**
     * An int position followed by the inline PositionGame; data must be non-null when writing.
     */
    public Binding(DataInputStream stream) throws IOException {
        this.position = stream.readInt();
        this.data = new PositionGame(stream);
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.position);
        this.data.write(stream);
    }
}
