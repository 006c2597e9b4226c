/*
 * Holds a list of ints encoded as a four-byte count followed by that many four-byte values, the
 * same layout as the id list at the start of SessionState.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class IntListPacket implements Message {
  private Vector values;

  public IntListPacket(final DataInputStream in) throws IOException {
    // A count of zero or below yields an empty list.
    int count = in.readInt();
    this.values = new Vector();
    for (int i = 0; i < count; i++) {
      this.values.addElement(new Integer(in.readInt()));
    }
  }

  public final void write(final DataOutputStream out) throws IOException {
    // The count comes from the current size, so it always matches the number of values the loop
    // writes.
    int count = this.values.size();
    out.writeInt(count);
    for (int i = 0; i < count; i++) {
      out.writeInt(((Integer) this.values.elementAt(i)).intValue());
    }
  }
}
