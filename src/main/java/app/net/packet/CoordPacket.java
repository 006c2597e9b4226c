/*
 * Reads and writes a Hit followed by a one-byte level and two short coordinates, in that order.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CoordPacket extends Hit {
  public int level;
  public int x;
  public int y;

  public CoordPacket(final DataInputStream in) throws IOException {
    super(in);
    this.level = in.readByte();
    // x and y are sign-extended from 16 bits and range from -32768 to 32767, so 40000 set in code
    // comes back as -25536.
    this.x = in.readShort();
    this.y = in.readShort();
  }

  public final void write(final DataOutputStream out) throws IOException {
    super.write(out);
    out.writeByte((byte) this.level);
    out.writeShort((short) this.x);
    out.writeShort((short) this.y);
  }
}
