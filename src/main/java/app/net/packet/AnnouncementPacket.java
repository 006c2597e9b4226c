package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An announcement (id 133): the id of a sound to play and a text (a link that can be opened).
 */
public final class AnnouncementPacket extends Hit {
    public int message;
    public String text;

    public AnnouncementPacket(final AnnouncementPacket other) {
        super(other);
        this.message = other.message;
        this.text = other.text;
    }

    public AnnouncementPacket(final DataInputStream in) throws IOException {
        super(in);
        this.message = in.readInt();
        this.text = in.readUTF();
    }

    public final void write(final DataOutputStream out) throws IOException {
        super.write(out);
        out.writeInt(this.message);
        out.writeUTF(this.text);
    }
}
