package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Name implements Message {
    public String label;

    /**
     * A single UTF string; writing a null label throws.
     */
    public Name(DataInputStream stream) throws IOException {
        this.label = stream.readUTF();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(this.label);
    }
}
