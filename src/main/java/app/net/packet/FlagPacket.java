package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Packet id 119. No code reads a field of it, so it carries no body.
 */
public final class FlagPacket implements Message {

    public FlagPacket(final DataInputStream in) {
    }

    public final void write(final DataOutputStream out) {
    }
}
