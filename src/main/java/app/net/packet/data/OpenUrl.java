/*
 * Carries one URL string in modified UTF-8, read by the stream constructor and sent unchanged by
 * write.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OpenUrl implements Message {
    public String url;

    /**
     * A single UTF string; writing a null url throws.
     */
    public OpenUrl(DataInputStream stream) throws IOException {
        this.url = stream.readUTF();
    }

    public final void write(DataOutputStream stream) throws IOException {
        // writeUTF also throws if the URL encodes to more than 65535 bytes.
        stream.writeUTF(this.url);
    }
}
