package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 
 * Transport packet containing a reply code and an account identifier.
 * 
 */
public final class ReplyPacket implements Message {

	/** Reply code of an accepted login. */
	public static byte CODE_OK = 0;
	/** Constants holding value two. */
	public static byte CODE_TWO = 2;

	/** result */
    public byte reply;
	/** account identifier */
    public int accountId;

  /**
   * Creates a ReplyPacket
   * 
   * @param ds from which the reply code and <i>accountId</i> is read.
   * @throws IOException occurs on persitence failure.
   */
  public ReplyPacket(DataInputStream ds) throws IOException {
    // Wire layout is one reply byte, then a 4-byte account id, 5 bytes in all. write keeps the
    // same order.
    this.reply = ds.readByte();
    this.accountId = ds.readInt();
  }

  // ----------------------------------------------------------- DataStream

  /**
   * Save object to stream.
   *
   * @param ds stream to save to.
   * @throws IOException persistence failure
   */
  public final void write(DataOutputStream ds) throws IOException {
    ds.writeByte(this.reply);
    ds.writeInt(this.accountId);
  }

  /**
   * String representation
   * 
   * @return string
   */
  public final String toString() {
    // Used for logging. Shows the reply code and the account id.
    return new StringBuffer().append("mReply=").append(this.reply).append(", mAccountID=").append(this.accountId).toString();
  }

}
