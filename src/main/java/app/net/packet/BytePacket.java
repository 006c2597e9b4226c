/*
 * Has the same layout as a Hit followed by one byte, which is stored here as level.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BytePacket extends Hit {

  public int level;

  public BytePacket(final DataInputStream in) throws IOException {
    super(in);
    this.level = in.readByte();
  }

  public final void write(final DataOutputStream out) throws IOException {
    super.write(out);
    // A level outside -128..127 is cut to its low eight bits, so 200 goes out as the byte 0xC8 and
    // reads back as -56.
    out.writeByte((byte) this.level);
  }
}
