package server;

import app.net.message.Message;
import app.net.message.PacketFactory;
import app.net.message.PositionGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the server's messages from values: the fields are written to {@link #out} in the wire
 * order and {@link #build} reads them back through the client's own packet classes, so a layout
 * that does not match fails here and not in the client. {@link #fields} gives the body of a
 * received message, to read fields that its class keeps private.
 */
public final class Wire {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final DataOutputStream out = new DataOutputStream(bytes);

    public Wire(int id) throws IOException {
        out.writeShort(id);
    }

    public Message build() throws IOException {
        byte[] b = bytes.toByteArray();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        Message m = PacketFactory.getInstance().readPacket(in);
        if (m == null || in.available() != 0) {
            throw new IOException("packet " + ((b[0] & 0xFF) << 8 | (b[1] & 0xFF)) + ": layout does not match its class");
        }
        return m;
    }

    public static DataInputStream fields(Message m) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        m.write(new DataOutputStream(b));
        return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
    }

    /** A ProfileRecord in its wire order: id, name, tag, level, category, theme, count, rank, locale, enabled. */
    public void profile(int id, String name) throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeUTF(name + ".png");
        out.writeInt(1);
        out.writeUTF("");
        out.writeUTF("blue");
        out.writeInt(0);
        out.writeInt(-1);
        out.writeUTF("en");
        out.writeBoolean(true);
    }

    /** A PositionGame in its wire order, with no time, date or level. */
    public static void position(DataOutputStream out, PositionGame p) throws IOException {
        out.writeBoolean(p.valid);
        out.writeInt((int) p.x);
        out.writeInt((int) p.y);
        out.writeInt(-1);
        out.writeInt(-1);
        out.writeByte(0);
    }
}
