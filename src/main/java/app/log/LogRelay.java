/*
 * Lazily created singleton that forwards formatted log lines as TextPackets to the
 * PacketConnection last given to setListener; without one, messages are dropped.
 */
package app.log;

import app.net.PacketConnection;
import app.net.message.TextPacket;

public final class LogRelay {
    private static LogRelay instance = null;
    private PacketConnection listener = null;

    public static LogRelay getInstance() {
        if (instance == null) {
            instance = new LogRelay();
        }
        return instance;
    }

    private LogRelay() {
    }

    public final void setListener(PacketConnection connection) {
        this.listener = connection;
    }

    public final void logMessage(String str) {
        PacketConnection connection;
        // Reads the field once, so a concurrent setListener(null) cannot null it between the check
        // and the call.
        if ((connection = this.listener) != null) {
            connection.enqueue(new TextPacket(str));
        }
    }
}
