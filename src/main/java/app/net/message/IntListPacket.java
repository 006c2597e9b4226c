package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 
 * Integer list transport packet.
 * 
 */
public final class IntListPacket implements Message {

	private Vector values;
	/**
	 * Stays false for packets built from a Vector. It is set only when a packet is read.
	 */
	private boolean active = false;

	/**
	 * Creates a packet.
	 * 
	 * @param value Vector
	 */
	public IntListPacket(Vector value) {
		// The Vector is kept by reference, so later changes to it show in write. Its elements must
		// be Integer, because write casts each one.
		values = value;
		active = false;
	}

	/**
	 * Creates a packet.
	 * 
	 * @param ds DataInputStream
	 * @throws IOException
	 */
	public IntListPacket(DataInputStream ds) throws IOException {
		active = ds.readBoolean();
		values = new Vector();
		// A 16-bit signed count. A negative value gives an empty list.
		int length = ds.readShort();
		for(int i=0; i<length; i++) {
			int value = ds.readInt();
			values.addElement(new Integer(value));
		}
	}

	// ----------------------------------------------------------- DataStream

	/**
	 * Write packet to persistent store (using passed stream).
	 * 
	 * @param ds DataOutputStream
	 * @throws IOException
	 */
    public final void write(DataOutputStream ds) throws IOException {
    	ds.writeBoolean(active);
    	// Wire layout is a boolean, a short count, then count ints. For example, [5, 7] takes 1 +
    	// 2 + 8 = 11 bytes.
    	ds.writeShort(values.size());
		for(int i=0; i<values.size(); i++) {
			int value = ((Integer) values.elementAt(i)).intValue();
			ds.writeInt(value);
		}
    }
}
