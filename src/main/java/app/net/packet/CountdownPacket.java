/*
 * Frames a CountdownState as a Message: reading builds it from the stream and write hands the
 * stream to it, adding no bytes.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CountdownPacket implements Message {
  public CountdownState body;

  public CountdownPacket(final DataInputStream in) throws IOException {
    this.body = new CountdownState(in);
  }

  public final void write(final DataOutputStream dataoutputstream)
      throws IOException {
    this.body.write(dataoutputstream);
  }
}
