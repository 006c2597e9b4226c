/*
 * Reads and writes a fixed 17-byte record, one byte then four ints, in the same order both ways.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The match clock: kind (0, 1, 2 or 9) and its base and cycle times in seconds.
 */
public final class CountdownState {
    public int kind;
    public int firstBase;
    public int secondBase;
    public int cycleLength;
    public int cycleEnd;

    public CountdownState(final DataInputStream in) throws IOException {
        // kind travels as one signed byte, so only -128 to 127 round-trip; the kinds 0, 1, 2 and 9
        // all fit.
        this.kind = in.readByte();
        this.firstBase = in.readInt();
        this.secondBase = in.readInt();
        this.cycleLength = in.readInt();
        this.cycleEnd = in.readInt();
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeByte(this.kind);
        out.writeInt(this.firstBase);
        out.writeInt(this.secondBase);
        out.writeInt(this.cycleLength);
        out.writeInt(this.cycleEnd);
    }
}
