package app.net.message;

import app.log.LogWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A Vector of Message elements. It is written as an int count, then each element's type code and
 * body.
 */
public final class PacketList extends Vector implements Message {

	// ----------------------------------------------------------- DataStream
	
	public PacketList() {
		super();
	}

	public PacketList(DataInputStream ds) throws IOException {
		super();
		PacketFactory pf = PacketFactory.getInstance();
		// A 32-bit count, unlike the short counts in ListPacket and IntListPacket.
		int len = ds.readInt();
        for (int i = 0; i < len; i++) {
			Message p = pf.readPacket(ds);
			// An entry that reads back as null is logged and ends the read: its body, of unknown
			// length, is still in the stream, so nothing after it can be read.
			if (p != null) {
				this.addElement(p);
			} else {
				LogWriter.getInstance().error("read data is null", this);
				throw new IOException("unknown list entry");
			}
        }
	}
	
    public final void write(DataOutputStream ds) throws IOException {
        int len = this.size();
		PacketFactory pf = PacketFactory.getInstance();
		ds.writeInt(len);
		for(int i=0; i<len; i++) {
			Message e = (Message) this.elementAt(i);
			// The type code must come before the body so readPacket can choose a constructor. An
			// unknown type is written as -1.
			ds.writeShort(pf.getPacketId(e));
			e.write(ds);
		}
    }
}
