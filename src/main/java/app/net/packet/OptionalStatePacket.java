/*
 * Reads a kind byte, then a SessionState that is present only when kind equals 1. Any other kind
 * value ends the message after that one byte.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionalStatePacket implements Message {
    public byte kind;
    public SessionState state = null;

    public OptionalStatePacket(final DataInputStream in) throws IOException {
      this.kind = in.readByte();
      if (this.kind == 1) {
        this.state = new SessionState(in);
      }
    }

    public final void write(final DataOutputStream out) throws IOException {
      out.writeByte(this.kind);
      // When kind is 1, state must be set, because its write is called directly with no null
      // check.
      if (this.kind == 1) {
        this.state.write(out);
      }
    }
}
