/*
 * A ping message with one boolean flag that is sent as a single byte. A new packet starts with the
 * flag false, and setFlag changes what write sends.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PingPacket implements Message {

	private boolean flag = false;

	public PingPacket() {
		super();
	}
	
	public PingPacket(DataInputStream di) throws IOException {
		super();
				// Reads back the one byte that write emits.
				flag = di.readBoolean();
	}

	// ----------------------------------------------------------- DataStream

    public final void write(DataOutputStream os) throws IOException {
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
