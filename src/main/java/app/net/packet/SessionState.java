/*
 * Holds a list of int ids, several small counters and flags, and a nested GpsPosition and Channel,
 * and moves them to and from a stream. The in-code constructor starts index at zero, while the
 * stream constructor takes index from the input. On the wire the layout is a count-prefixed id
 * list, two bytes, the two nested blocks, a boolean, a byte, an int and a final byte.
 */
package app.net.packet;

import app.net.message.GpsPosition;
import app.net.packet.data.Channel;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SessionState {
  private int mode;
  private Vector ids;
  private int index;
  private GpsPosition config;
  private Channel spec;
  private boolean enabled;
  private int priority;
  private int limit;
  private int depth;

  public SessionState(
      final Vector ids,
      final int mode,
      final int unused,
      final GpsPosition config,
      final Channel spec,
      final boolean enabled,
      final int priority,
      final int limit,
      final int depth) {
    this.ids = ids;
    this.mode = mode;
    this.index = 0;
    this.config = config;
    this.spec = spec;
    this.enabled = enabled;
    this.priority = priority;
    this.limit = limit;
    this.depth = depth;
  }

  public SessionState(final DataInputStream in) throws IOException {
    int count = in.readInt();
    this.ids = new Vector();
    for (int i = 0; i < count; i++) {
      this.ids.addElement(new Integer(in.readInt()));
    }
    // mode, index, priority and depth travel as single signed bytes. Values read back lie in
    // -128..127, and larger ints are cut to their low eight bits on write.
    this.mode = in.readByte();
    this.index = in.readByte();
    this.config = new GpsPosition(in);
    this.spec = new Channel(in);
    this.enabled = in.readBoolean();
    this.priority = in.readByte();
    this.limit = in.readInt();
    this.depth = in.readByte();
  }

  public final void write(final DataOutputStream out) throws IOException {
    // The count written is the live size of ids, and each element must be an Integer for the cast
    // to succeed.
    out.writeInt(this.ids.size());
    for (int i = 0; i < this.ids.size(); i++) {
      out.writeInt(((Integer) this.ids.elementAt(i)).intValue());
    }
    out.writeByte((byte) this.mode);
    out.writeByte((byte) this.index);
    this.config.write(out);
    this.spec.write(out);
    out.writeBoolean(this.enabled);
    out.writeByte((byte) this.priority);
    out.writeInt(this.limit);
    out.writeByte((byte) this.depth);
  }
}
