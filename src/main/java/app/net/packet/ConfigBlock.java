/*
 * Reads a fixed-order record of short fields with a nested PositionGame from a stream, field by
 * field, and write emits it in exactly the same sequence. The private reserved shorts are read
 * only to be written back, which keeps every later field at the same offset. Several fields are
 * wider in memory than on the wire and are cast back down when written.
 */
package app.net.packet;

import app.net.message.PositionGame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConfigBlock {
  public short left;
  public short top;
  private short reserved1;
  public short right;
  public short bottom;
  private short reserved2;
  public short style;
  public PositionGame font;
  public short color;
  private short reserved3;
  private short reserved4;
  public short x;
  public short y;
  public short w;
  private short reserved5;
  public short h;
  public short extraA;
  public short extraB;
  public int count1;
  public int count2;
  public int mode;

  public ConfigBlock(final DataInputStream in) throws IOException {
    this.left = in.readShort();
    this.top = in.readShort();
    this.reserved1 = in.readShort();
    this.right = in.readShort();
    this.bottom = in.readShort();
    this.reserved2 = in.readShort();
    this.style = in.readShort();
    // The nested PositionGame consumes its own bytes here, between style and color, and write
    // calls its write at the same point.
    this.font = new PositionGame(in);
    this.color = in.readShort();
    // count1 and count2 are shorts on the wire held in ints. A value above 32767 set in code is
    // truncated on write, so 40000 goes out as -25536.
    this.count1 = in.readShort();
    this.count2 = in.readShort();
    this.reserved3 = in.readShort();
    // mode is a single byte among the shorts, and writeByte sends only its low eight bits.
    this.mode = in.readByte();
    this.reserved4 = in.readShort();
    this.x = in.readShort();
    this.y = in.readShort();
    this.w = in.readShort();
    this.reserved5 = in.readShort();
    this.h = in.readShort();
    this.extraA = in.readShort();
    this.extraB = in.readShort();
  }

  public final void write(final DataOutputStream out) throws IOException {
    out.writeShort(this.left);
    out.writeShort(this.top);
    out.writeShort(this.reserved1);
    out.writeShort(this.right);
    out.writeShort(this.bottom);
    out.writeShort(this.reserved2);
    out.writeShort(this.style);
    this.font.write(out);
    out.writeShort(this.color);
    out.writeShort((short) this.count1);
    out.writeShort((short) this.count2);
    out.writeShort(this.reserved3);
    out.writeByte(this.mode);
    out.writeShort(this.reserved4);
    out.writeShort(this.x);
    out.writeShort(this.y);
    out.writeShort(this.w);
    out.writeShort(this.reserved5);
    out.writeShort(this.h);
    out.writeShort(this.extraA);
    out.writeShort(this.extraB);
  }
}
