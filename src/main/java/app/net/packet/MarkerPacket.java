/*
 * A Message without body: nothing is read at construction and write emits no bytes.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataOutputStream;

/**
 * Packet id 107, with no body.
 */
public final class MarkerPacket implements Message {

    public MarkerPacket() {
    }

    public final void write(final DataOutputStream out) {
    }
}
