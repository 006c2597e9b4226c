/*
 * Decodes a UTF title followed by a count-prefixed sequence of ImagePair entries, and writes them
 * back the same way. Each entry's bytes are left to ImagePair itself.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ListPacket implements Message {
  private String title;
  public Vector entries;

  public ListPacket(final DataInputStream in) throws IOException {
    // readUTF expects a two-byte length prefix and then modified UTF-8; writeUTF throws
    // UTFDataFormatException if the encoded title exceeds 65535 bytes.
    this.title = in.readUTF();
    this.entries = new Vector();
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      this.entries.addElement(new ImagePair(in));
    }
  }

  public final void write(final DataOutputStream out) throws IOException {
    out.writeUTF(this.title);
    // Every element of entries must be an ImagePair for the cast in the loop to succeed.
    int count = this.entries.size();
    out.writeInt(count);
    for (int i = 0; i < count; i++) {
      ((ImagePair) this.entries.elementAt(i)).write(out);
    }
  }
}
