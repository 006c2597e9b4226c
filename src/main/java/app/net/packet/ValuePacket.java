/*
 * Pairs a PositionGame key with a two-byte flags field. The no-argument constructor builds a
 * default key with flags set to zero, and the stream constructor reads the key's bytes before the
 * flags.
 */
package app.net.packet;

import app.net.message.Message;
import app.net.message.PositionGame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ValuePacket implements Message {
  public PositionGame key;
  public short flags;

  public ValuePacket() {
    this.key = new PositionGame();
    this.flags = 0;
  }

  public ValuePacket(final DataInputStream in) throws IOException {
    this.key = new PositionGame(in);
    this.flags = in.readShort();
  }

  public final void write(final DataOutputStream out) throws IOException {
    // The key goes first, matching the order in which the stream constructor reads.
    this.key.write(out);
    out.writeShort(this.flags);
  }
}
