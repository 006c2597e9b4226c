/*
 * Writes zero bytes whichever constructor built it, so it contributes nothing to the stream.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataOutputStream;

public final class NullPacket implements Message {

    public NullPacket(byte bw) {}

    public NullPacket() {}

    public final void write(DataOutputStream dataoutputstream)
    {
    }
}
