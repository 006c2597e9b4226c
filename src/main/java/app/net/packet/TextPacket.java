/*
 * Holds the Hit fields followed by a one-byte kind and a UTF name, with constructors for building
 * in code, copying and reading from a stream.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TextPacket extends Hit {
    private int kind;
    public String name;

    public TextPacket(final int x, final int y, final String name) {
      super(x);
      // -2 goes out as the byte 0xFE and reads back as -2 through readByte.
      this.kind = -2;
      this.name = name;
    }

    public TextPacket(final TextPacket other) {
      super(other);
      this.kind = other.kind;
      // The copy gets its own String object; if the source's name is null, this throws
      // NullPointerException.
      this.name = new String(other.name);
    }

    public TextPacket(final DataInputStream in) throws IOException {
        super(in);
        this.kind = in.readByte();
        this.name = in.readUTF();
    }

    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
        out.writeByte((byte) this.kind);
        out.writeUTF(this.name);
    }
}
