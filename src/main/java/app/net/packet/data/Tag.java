package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Tag implements Message {
    private int code;
    public final byte type;
    private int extra;
    private String label;

    public Tag(int code, byte type, int extra, String label) {
        this.code = code;
        this.type = type;
        this.extra = extra;
        this.label = label;
    }

    /**
     * Same type-dependent layout as ChatMessage, without key and timestamp; other types read back
     * with extra -1 and label null.
     */
    public Tag(DataInputStream stream) throws IOException {
        this.code = stream.readInt();
        this.type = stream.readByte();
        // types 0 and 2 carry a number, type 1 carries text, others carry nothing
        if (this.type == 2 || this.type == 0) {
            this.extra = stream.readInt();
            this.label = null;
        } else if (this.type == 1) {
            this.extra = -1;
            this.label = stream.readUTF();
        } else {
            this.extra = -1;
            this.label = null;
        }
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.code);
        stream.writeByte(this.type);
        // Branches must mirror the reader; type 1 with a null label makes writeUTF throw.
        if (this.type == 2 || this.type == 0) {
            stream.writeInt(this.extra);
        } else if (this.type == 1) {
            stream.writeUTF(this.label);
        }
    }
}
