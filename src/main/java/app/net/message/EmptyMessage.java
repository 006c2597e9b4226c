/*
 * A message with no body; write() emits nothing, so only its packet id goes out.
 */
package app.net.message;

import java.io.DataOutputStream;

public final class EmptyMessage implements Message {
    public final void write(DataOutputStream dataOutputStream) {
    }
}
