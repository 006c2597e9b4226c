/*
 * Writes one message on its own thread through the connection's current writer, without any state
 * check, and drops any exception.
 */
package app.net;

import app.net.message.Message;

final class PacketSender extends Thread {

  private final Message message;
  private final PacketConnection conn;

  public PacketSender(PacketConnection aConn, Message aMessage) {
    conn = aConn;
    message = aMessage;
  }

  public final void run() {
    try {
      conn.getWriter().send(message);
    }

    catch (Exception e) {
    }
  }

}
