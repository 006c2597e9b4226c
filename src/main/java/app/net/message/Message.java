/*
 * Common type for packet bodies; each implementation writes its own fields to the given stream.
 */
package app.net.message;

import java.io.DataOutputStream;
import java.io.IOException;

public interface Message {
    void write(DataOutputStream stream) throws IOException;
}
