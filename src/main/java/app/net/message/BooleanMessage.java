/*
 * Carries a single boolean flag; the constructor reads it and write() sends it back as one byte,
 * so both sides stay symmetric.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BooleanMessage implements Message {
    private boolean flag;

    public BooleanMessage(DataInputStream dataInputStream) throws IOException {
        this.flag = dataInputStream.readBoolean();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(this.flag);
    }
}
