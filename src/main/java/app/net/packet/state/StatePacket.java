package app.net.packet.state;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Packet id 129. No code reads a field of it, so it carries no body.
 */
public final class StatePacket implements Message {

    public StatePacket(final DataInputStream in) {
    }

    public final void write(final DataOutputStream out) {
    }
}
