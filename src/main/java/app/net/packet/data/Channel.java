/*
 * Serializes a mode byte and, for mode 2 only, two strings after it. The stream constructor and
 * write follow the same branch, so a value written here reads back with the same mode and strings.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Channel implements Message {
    public byte mode;
    public String first;
    private String second;

    /**
     * Stores both strings as given; with mode 2 they must be non-null, because write passes them
     * to writeUTF, which throws on null.
     */
    public Channel(byte mode, String first, String second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    public Channel(DataInputStream stream) throws IOException {
        this.mode = stream.readByte();
        // only mode 2 carries the two strings
        if (this.mode == 2) {
            this.first = stream.readUTF();
            this.second = stream.readUTF();
        } else {
            // Other modes get empty strings rather than null, so a decoded object never exposes
            // null in first.
            this.first = "";
            this.second = "";
        }
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.mode);
        if (this.mode == 2) {
            stream.writeUTF(this.first);
            stream.writeUTF(this.second);
        }
    }
}
