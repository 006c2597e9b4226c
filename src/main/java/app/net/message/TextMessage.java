/*
 * Carries one text string; the no-argument form sends an empty string because the field starts as
 * "", while the stream form reads the text.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TextMessage implements Message {
    private String text = "";

    public TextMessage(DataInputStream stream) throws IOException {
        this.text = stream.readUTF();
    }

    public TextMessage() {
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(this.text);
    }

    public final String getText() {
        return this.text;
    }
}
