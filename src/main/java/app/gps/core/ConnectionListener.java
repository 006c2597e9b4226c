package app.gps.core;

import app.net.PacketConnection;
import app.net.message.Message;

/**
 * Receives a PacketConnection's events: the handshake is done, a message arrived, the link is gone
 * (one argument: closed on purpose; two: lost, the flag telling whether the Watchdog dropped it).
 */
public interface ConnectionListener {
    void onReady(PacketConnection connection);

    void onMessage(Message message);

    void onDisconnect(PacketConnection connection);

    void onDisconnect(PacketConnection connection, boolean dropped);
}
