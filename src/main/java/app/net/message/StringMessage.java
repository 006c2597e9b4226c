/*
 * Holds one string read from a stream and written back unchanged; getValue() gives receivers
 * access to it.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringMessage implements Message {
    private String value;

    public StringMessage(DataInputStream dataInputStream) throws IOException {
        this.value = dataInputStream.readUTF();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.value);
    }

    public final String getValue() {
        return this.value;
    }
}
