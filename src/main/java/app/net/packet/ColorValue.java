/*
 * Keeps a clock's display state and copies it to and from a 6-byte record, boolean, short, short,
 * boolean, in the same order both ways.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A node's visibility and clock: shown or not, start time and time limit in seconds.
 */
public final class ColorValue {
    public boolean visible;
    public int startTime;
    public int limit;
    public boolean endFlag;

    public ColorValue() {
        this(false, 0, 0);
    }

    /**
     * endFlag is not set here, so both in-code constructors leave it false.
     */
    public ColorValue(final boolean visible, final int startTime, final int limit) {
        this.visible = visible;
        this.startTime = startTime;
        this.limit = limit;
    }

    public ColorValue(final DataInputStream in) throws IOException {
        this.visible = in.readBoolean();
        // readShort is signed, so 40000 written as a short reads back as -25536.
        this.startTime = in.readShort();
        this.limit = in.readShort();
        this.endFlag = in.readBoolean();
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeBoolean(this.visible);
        out.writeShort(this.startTime);
        out.writeShort(this.limit);
        out.writeBoolean(this.endFlag);
    }
}
