/*
 * A message whose write emits no bytes, so it adds nothing to the stream.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataOutputStream;

public final class NoOpPacket implements Message {

    public NoOpPacket() {}

    public final void write(final DataOutputStream dataoutputstream) {
    }
}
