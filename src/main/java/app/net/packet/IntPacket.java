/*
 * Wraps a single int that travels as four big-endian bytes; the constructor and write are exact
 * inverses.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntPacket implements Message {
  private int value;

  public IntPacket(final DataInputStream in) throws IOException {
    this.value = in.readInt();
  }

  public final void write(final DataOutputStream out) throws IOException {
    out.writeInt(this.value);
  }
}
