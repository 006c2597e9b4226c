/*
 * Reads a label, two flags and a level from a DataInputStream and writes them back in the same
 * order: the UTF label, then enabled, then hidden, then one level byte.
 */
package app.gps.state;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SerializedState implements Message {
    private String label;
    private boolean enabled;
    private boolean hidden;
    private byte level;

    public SerializedState(DataInputStream dataInput) throws IOException {
        label = dataInput.readUTF();
        enabled = dataInput.readBoolean();
        hidden = dataInput.readBoolean();
        level = dataInput.readByte();
    }

    /**
     * The write order must match the constructor's read order, or a stream written here is
     * misread.
     */
    public final void write(DataOutputStream dataOutput) throws IOException {
        dataOutput.writeUTF(label);
        dataOutput.writeBoolean(enabled);
        dataOutput.writeBoolean(hidden);
        dataOutput.writeByte(level);
    }
}
