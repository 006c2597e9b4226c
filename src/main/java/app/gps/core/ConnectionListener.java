package app.gps.core;

import app.net.Connection2;
import app.net.message.Message;

/**
 * Receives a Connection2's events: the handshake is done, a message arrived, the link is gone
 * (one argument: closed on purpose; two: lost, the flag telling whether the Watchdog dropped it).
 */
public interface ConnectionListener {
    void onReady(Connection2 connection);

    void onMessage(Message message);

    void onDisconnect(Connection2 connection);

    void onDisconnect(Connection2 connection, boolean dropped);
}
