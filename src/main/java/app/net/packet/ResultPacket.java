package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet id 100. No code reads a field of it, so it carries no body.
 */
public final class ResultPacket implements Message {

    public ResultPacket(final DataInputStream in) throws IOException {
    }

    public final void write(final DataOutputStream out) {
    }
}
