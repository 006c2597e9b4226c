/*
 * Adds one signed byte to what Hit reads and writes, in the same position on both paths.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteFieldPacket extends Hit {
  public int value;

  public ByteFieldPacket(final DataInputStream in) throws IOException {
    super(in);
    // readByte sign-extends, so the byte 0xFF arrives as -1; the cast in write sends the same byte
    // back out.
    this.value = in.readByte();
  }

  public final void write(final DataOutputStream out) throws IOException {
    super.write(out);
    out.writeByte((byte) this.value);
  }
}
