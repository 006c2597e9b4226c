/*
 * Encodes a chat entry as id, kind byte, a kind-dependent body, a key string and a timestamp.
 * Kinds 0 and 2 carry an int value, kind 1 carries text, and any other kind carries no body, so
 * the reader and writer must branch identically or the key is read from the wrong bytes.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChatMessage implements Message {
    public int id;
    public final byte kind;
    private int value;
    private String text;
    public final String key;
    public long timestamp;

    /**
     * The timestamp is the local time at construction, while a decoded message keeps the timestamp
     * read from the stream.
     */
    public ChatMessage(int id, byte kind, int value, String text, String key) {
        this.id = id;
        this.kind = kind;
        this.value = value;
        this.text = text;
        this.key = key;
        this.timestamp = System.currentTimeMillis();
    }

    public ChatMessage(DataInputStream stream) throws IOException {
        this.id = stream.readInt();
        this.kind = stream.readByte();
        // kinds 0 and 2 carry a number, kind 1 carries text, others carry nothing
        if (this.kind == 2 || this.kind == 0) {
            this.value = stream.readInt();
            this.text = null;
        } else if (this.kind == 1) {
            // value is set to -1 when the message has no numeric body.
            this.value = -1;
            this.text = stream.readUTF();
        } else {
            this.value = -1;
            this.text = null;
        }
        this.key = stream.readUTF();
        this.timestamp = stream.readLong();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.id);
        stream.writeByte(this.kind);
        if (this.kind == 2 || this.kind == 0) {
            stream.writeInt(this.value);
        } else if (this.kind == 1) {
            // A kind 1 message built with null text makes writeUTF throw here.
            stream.writeUTF(this.text);
        }
        // key is written for every kind, so it must be non-null regardless of kind.
        stream.writeUTF(this.key);
        stream.writeLong(this.timestamp);
    }
}
