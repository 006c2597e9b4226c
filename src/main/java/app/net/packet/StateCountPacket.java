/*
 * Wraps a SessionState followed by a two-byte count. Built in code, the count starts at zero;
 * built from a stream, the count is read straight after the state's own bytes.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StateCountPacket implements Message {
  private SessionState state;
  private int count;

  public StateCountPacket(final SessionState state, final int offset) {
    this.state = state;
    this.count = 0;
  }

  public StateCountPacket(final DataInputStream dataInput) throws IOException {
    this.state = new SessionState(dataInput);
    this.count = dataInput.readShort();
  }

  public final void write(final DataOutputStream out) throws IOException {
    this.state.write(out);
    // Counts above 32767 are truncated to sixteen bits.
    out.writeShort((short) this.count);
  }
}
