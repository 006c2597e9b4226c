/*
 * Wraps a single boolean that is sent as one byte. The stream constructor and write handle the
 * same one field, so they stay in step.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FlagPacket implements Message {

	private boolean flag = false;

	public FlagPacket(boolean b) {
		flag = b;
	}
	
	public FlagPacket(DataInputStream di) throws IOException {
		super();
				// Reads the one byte that write emits; DataInput treats any nonzero byte as true.
				flag = di.readBoolean();
	}

	// ----------------------------------------------------------- DataStream

    public final void write(DataOutputStream os) throws IOException {
    	os.writeBoolean(flag);
    }

    // ----------------------------------------------------------- read/write

	public final boolean getFlag() {
		return flag;
	}
}
