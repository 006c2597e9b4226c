/*
 * Writes a fixed 18-byte record and reads nothing from input: an int, a byte and six shorts, all
 * set to -1, followed by a false boolean.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SentinelPacket implements Message {

  /**
   * 0xFFFFFFFF is -1 as an int, so the first four bytes and every byte after them up to the
   * boolean are 0xFF; the last byte is 0.
   */
  private int _packetId = 0xFFFFFFFF;
  private byte _flags = -1;
  private short _width = -1;
  private short _height = -1;
  private short _src_left = -1;
  private short _src_top = -1;
  private short _src_right = -1;
  private short _src_bottom = -1;
  private boolean enabled = false;

  public final void write(final DataOutputStream dataoutputstream) throws IOException {
    dataoutputstream.writeInt(_packetId);
    dataoutputstream.writeByte(_flags);
    dataoutputstream.writeShort(_width);
    dataoutputstream.writeShort(_height);
    dataoutputstream.writeShort(_src_left);
    dataoutputstream.writeShort(_src_top);
    dataoutputstream.writeShort(_src_right);
    dataoutputstream.writeShort(_src_bottom);
    dataoutputstream.writeBoolean(enabled);
  }
}
