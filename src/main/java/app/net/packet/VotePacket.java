/*
 * Carries a single vote value as one signed byte; the int constructor builds it for sending and
 * the stream constructor reads it back.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A vote (id 101): 1 yes, 0 no, 2 retry.
 */
public final class VotePacket implements Message {
    public int value;

    public VotePacket(final int value) {
        this.value = value;
    }

    public VotePacket(final DataInputStream in) throws IOException {
        this.value = in.readByte();
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeByte(this.value);
    }
}
