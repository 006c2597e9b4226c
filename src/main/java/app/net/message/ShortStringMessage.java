/*
 * Carries a string and a short code, read in the constructor and written back in the same order;
 * both fields are final, so the values are fixed once read.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ShortStringMessage implements Message {
     public final String name;
     public final short code;

    public ShortStringMessage(DataInputStream dataInputStream) throws IOException {
        this.name = dataInputStream.readUTF();
        this.code = dataInputStream.readShort();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeShort(this.code);
    }
}
