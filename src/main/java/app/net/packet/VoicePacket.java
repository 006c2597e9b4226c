/*
 * Carries a voice recording after the Hit header: a kind byte, the codec name in modified UTF-8,
 * then the data length as an int and exactly that many bytes, read in the same order write sends
 * them.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A recorded voice message (id 131): kind, codec name and the recorded bytes.
 */
public final class VoicePacket extends Hit {
    public int kind;
    public String codec;
    public byte[] data;

    public VoicePacket(final int sender, final int kind, final String codec, final byte[] data) {
        super(sender);
        this.kind = kind;
        this.codec = codec;
        this.data = data;
    }

    public VoicePacket(final DataInputStream in) throws IOException {
        super(in);
        this.kind = in.readByte();
        this.codec = in.readUTF();
        // The length prefix sizes the array, and readFully either fills it completely or throws at
        // end of stream.
        this.data = new byte[in.readInt()];
        in.readFully(this.data);
    }

    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
        out.writeByte(this.kind);
        out.writeUTF(this.codec);
        out.writeInt(this.data.length);
        out.write(this.data);
    }
}
