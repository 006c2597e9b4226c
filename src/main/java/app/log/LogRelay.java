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

    public final void setListener(PacketConnection connection2) {
        this.listener = connection2;
    }

    /**
     * Dropped silently while no listener is set; otherwise queued on that connection as a text
     * packet.
     */
    public final void logMessage(String str) {
        PacketConnection connection2;
        if ((connection2 = this.listener) != null) {
            connection2.enqueue(new TextPacket(str));
        }
    }
}
