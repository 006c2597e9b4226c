/*
 * Holds the Hit fields followed by a ColorValue, which is either supplied in code or read from the
 * stream.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordPacket extends Hit {
    public ColorValue info;

    public RecordPacket(final int x, final ColorValue config) {
        super(x);
        this.info = config;
    }

    public RecordPacket(final DataInputStream in) throws IOException {
        super(in);
        this.info = new ColorValue(in);
    }

    public final void write(final DataOutputStream dataoutputstream) throws IOException {
        super.write(dataoutputstream);
        // the color value is written field by field here
        final ColorValue value = this.info;
        // The order is boolean, short, short, boolean, six bytes after Hit's part. A stream
        // written here can be read back by the stream constructor only if ColorValue reads the
        // fields in this same order.
        dataoutputstream.writeBoolean(value.visible);
        dataoutputstream.writeShort(value.startTime);
        dataoutputstream.writeShort(value.limit);
        dataoutputstream.writeBoolean(value.endFlag);
    }
}
