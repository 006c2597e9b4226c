/*
 * Carries one signed mode byte: the byte constructor builds it for sending, the stream constructor
 * reads it back, and write sends it as a single byte.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A match mode request (id 122).
 */
public final class ModePacket implements Message {
    public int mode;

    public ModePacket(final byte mode) {
        this.mode = mode;
    }

    public ModePacket(final DataInputStream in) throws IOException {
        this.mode = in.readByte();
    }

    public final void write(final DataOutputStream out) throws IOException {
        // Only the low 8 bits go out, so a mode field set to 300 reads back as 44.
        out.writeByte(this.mode);
    }
}
