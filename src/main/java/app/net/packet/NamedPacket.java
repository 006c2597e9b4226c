/*
 * Reads a UTF label, then a CoordinateTransform and a PacketMessage that each parse their own
 * bytes. write emits the three in the same order, so the nested readers find their fields where
 * they expect them.
 */
package app.net.packet;

import app.net.message.CoordinateTransform;
import app.net.message.Message;
import app.net.message.PacketMessage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedPacket implements Message {
  private String label;
  private CoordinateTransform header;
  private PacketMessage footer;

  public NamedPacket(final DataInputStream in) throws IOException {
    label = in.readUTF();
    header = new CoordinateTransform(in);
    footer = new PacketMessage(in);
  }

  @Override
  public final void write(final DataOutputStream out) throws IOException {
    out.writeUTF(label);
    header.write(out);
    footer.write(out);
  }
}
