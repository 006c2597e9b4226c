/*
 * Carries a millisecond timestamp and a boolean flag. A new packet stamps the current time. The
 * stream constructor takes both values from the wire in the order write sends them.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimestampPacket implements Message {

	private boolean flag = false;
	private long timestamp = -1;

	public TimestampPacket() {
		super();
		// The sender's clock supplies the value, so a receiver comparing it with its own clock
		// also sees any clock skew.
		timestamp = System.currentTimeMillis();
	}
	
	public TimestampPacket(DataInputStream di) throws IOException {
		super();
				timestamp = di.readLong();
				flag = di.readBoolean();
	}

	// ----------------------------------------------------------- DataStream

    public final void write(DataOutputStream os) throws IOException {
    	// Each body is nine bytes: eight for the long, then one for the flag.
    	os.writeLong(timestamp);
    	os.writeBoolean(flag);
    }

    // ----------------------------------------------------------- read/write
    


    public final boolean getFlag() {
    	return(flag);
    }
    
    public final void setFlag(boolean f) {
    	flag = f;
    }    
}
