/*
 * Carries one string label sent as modified UTF-8; the string constructor builds it for sending
 * and the stream constructor for receiving.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LabelMessage implements Message {
    private String label;

    public LabelMessage(String label) {
        this.label = label;
    }

    public LabelMessage(DataInputStream stream) throws IOException {
        this.label = stream.readUTF();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.label);
    }
}
