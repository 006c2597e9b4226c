/*
 * Encodes a count-prefixed list of ints followed by two longs, start time then end time. The size
 * in bytes is 4 + 4n + 16, so two ids take 28 bytes.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class IdListPacket implements Message {
  public final Vector ids;
  public final long startTime;
  public final long endTime;

  public IdListPacket(final DataInputStream in) throws IOException {
    // A count of zero or below leaves the loop unrun and the list empty.
    final int count = in.readInt();
    this.ids = new Vector();
    for (int i = 0; i < count; i++) {
      this.ids.addElement(new Integer(in.readInt()));
    }
    this.startTime = in.readLong();
    this.endTime = in.readLong();
  }

  public final void write(final DataOutputStream out) throws IOException {
    out.writeInt(ids.size());
    for (int i = 0; i < ids.size(); i++) {
      // Each element must be an Integer, or the cast throws ClassCastException.
      out.writeInt(((Integer) ids.elementAt(i)).intValue());
    }
    out.writeLong(startTime);
    out.writeLong(endTime);
  }
}
