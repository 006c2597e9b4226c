/*
 * Sends one string in modified UTF-8 with a two-byte length prefix.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TextPacket implements Message {

	private String text;
	
	public TextPacket(String text) {
		this.text = text;
	}
	
    public TextPacket(DataInputStream ds) throws IOException {
       	this.text = ds.readUTF();
    }

	// ----------------------------------------------------------- DataStream
	
    public final void write(DataOutputStream ds) throws IOException {
       	// A null text is replaced, and stored, as an empty string before writing, because writeUTF
       	// cannot take null.
       	if(this.text == null) {
			this.text = "";
		}
		ds.writeUTF(this.text);
    }
}
