/*
 * Carries nothing beyond what Hit reads and writes; the constructor and write both just delegate
 * to the superclass.
 */
package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HeaderOnlyPacket extends Hit {
    public HeaderOnlyPacket(final DataInputStream in) throws IOException {
        super(in);
    }

    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
    }
}
