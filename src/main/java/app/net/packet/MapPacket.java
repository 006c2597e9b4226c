/*
 * Frames a MatchSetup as a Message: the constructor reads the whole set-up and write delegates to
 * it, adding no bytes.
 */
package app.net.packet;

import app.net.message.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Opens the match map (id 109): the match set-up.
 */
public final class MapPacket implements Message {
    public MatchSetup map;

    public MapPacket(final DataInputStream in) throws IOException {
        this.map = new MatchSetup(in);
    }

    public final void write(final DataOutputStream out) throws IOException {
        this.map.write(out);
    }
}
