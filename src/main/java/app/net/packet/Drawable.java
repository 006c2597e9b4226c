package app.net.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An announcement (id 133): an analytics message code and a text (a link that can be opened).
 */
public final class Drawable extends Hit {
    public int message;
    public String text;

    public Drawable(final Drawable other) {
        super(other);
        this.message = other.message;
        this.text = other.text;
    }

    public Drawable(final DataInputStream in) throws IOException {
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
