/*
 * Sends a list of profile records as a short count followed by each record's own encoding. The
 * reading constructor rebuilds the list by reading that many records.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ListPacket implements Message {

	public Vector items;
	 
	public ListPacket(DataInputStream ds) throws IOException {
		// A count of zero or less yields an empty list.
		int len = ds.readShort();
		this.items = new Vector();
	        for(int i=0; i<len; i++) {
	        	ProfileRecord s = new ProfileRecord(ds);
	        	items.addElement(s);
	        }
	}

	// ----------------------------------------------------------- DataStream

	/**
	 * Write packet to persistent store (using passed stream).
	 * 
	 * @param ds
	 * @throws IOException
	 */
      public final void write(DataOutputStream ds) throws IOException {

    	short len = (short) this.items.size();

    	ds.writeShort(len);
    	for(int i=0; i<len; i++) {
    		// Every element must be a ProfileRecord, or this cast fails.
    		ProfileRecord s = (ProfileRecord) this.items.elementAt(i);
    		s.write(ds);
    	}
      }
}
