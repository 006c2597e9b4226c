/*
 * Serializes a ConfigBlock, a long timestamp and a ListPacket back to back. The constructor and
 * write walk the three parts in the same order, so each side's stream position lines up.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CompositePacket implements Message {
  public ConfigBlock header;
  private long timestamp;
  public ListPacket body;

  public CompositePacket(final DataInputStream in) throws IOException {
    this.header = new ConfigBlock(in);
    // The timestamp is eight big-endian bytes, read between the two nested blocks.
    this.timestamp = in.readLong();
    this.body = new ListPacket(in);
  }

  public final void write(final DataOutputStream dataoutputstream) throws IOException {
    this.header.write(dataoutputstream);
    dataoutputstream.writeLong(this.timestamp);
    this.body.write(dataoutputstream);
  }
}
