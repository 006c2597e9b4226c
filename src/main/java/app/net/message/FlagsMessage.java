package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The wire form is two booleans, enabled then visible. The constructors that take flags always set
 * enabled, whatever is passed.
 */
public final class FlagsMessage implements Message {
    private boolean enabled = false;
    private boolean visible = false;

    // the argument is not used; the message is always enabled
    public FlagsMessage(boolean enabled) {
        this.enabled = true;
        this.visible = false;
    }

    // the arguments are not used; both flags are always set
    public FlagsMessage(boolean enabled, boolean visible) {
        this.enabled = true;
        this.visible = true;
    }

    public FlagsMessage(DataInputStream stream) throws IOException {
        this.enabled = stream.readBoolean();
        this.visible = stream.readBoolean();
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeBoolean(this.enabled);
        stream.writeBoolean(this.visible);
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getVisible() {
        return this.visible;
    }
}
