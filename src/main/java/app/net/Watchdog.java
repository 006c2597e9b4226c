/*
 * Checks one connection's liveness in a loop. Each round it sends a ping if keep-alive is on,
 * sleeps, and, while the link is connecting or connected, looks for any reply since the last
 * round. A reply clears the miss count and sets a 10000 ms interval; the third miss in a row halts
 * the connection on a WaitNotifier thread, waits up to 3000 ms and then disconnects. The loop also
 * ends once the connection's send loop has been stopped.
 */
package app.net;

import app.net.message.PingPacket;

final class Watchdog extends Thread {

  private final PacketConnection conn;

  Watchdog(PacketConnection aConn) {
    conn = aConn;
  }

  public final void run() {
    boolean running = true;
    byte attempts = 0;
    boolean connecting = false;
    boolean connected = false;
    int interval = 6000;

    while (running) {

      if (conn.isKeepAlive()) {
        PacketSender tp;
        PingPacket tg;

        tg = new PingPacket();
        tp = new PacketSender(conn, tg);
        tp.start();
      }

      try {
        Thread.sleep(interval);
      }
      catch (InterruptedException e) {
      }

      synchronized (conn.getStateMonitor()) {

        if (conn.getConnectionState() == PacketConnection.STATE_CONNECTED) {
          connecting = false;
          connected = true;
        }
        else if (conn.getConnectionState() == PacketConnection.STATE_CONNECTING) {
          connecting = true;
          connected = false;
        }
        else {
          connected = false;
          connecting = false;
          attempts = 0;
        }
      }

      if (connecting || connected) {

        synchronized (conn.getResponseLock()) {

          if (conn.getPendingPing() != null || conn.isResponded()) {
            conn.clearPendingPing();
            conn.setResponded(false);
            attempts = 0;
            interval = 10000;
          }
          else {
            // Miss trace: the first miss sets attempts to 1 with an 8000 ms wait, the second sets
            // it to 2 with a 6000 ms wait, and the third stops the loop.
            if (attempts == 0) {
              interval = 8000;
            }
            else if (attempts == 1) {
              interval = 6000;
            }

            // bez odgovora kroz tri provjere zaredom veza se prekida
            if (attempts < 2) {
              attempts++;
            }
            else {
              running = false;
              Object waitLock = new Object();
              WaitNotifier notifier = new WaitNotifier(conn, waitLock);

              // The helper starts while waitLock is held, so its notify cannot run until wait()
              // has released the lock.
              synchronized (waitLock) {
                notifier.start();
                try {
                  waitLock.wait(3000);
                }
                catch (InterruptedException e) {
                }

                conn.disconnect();
              }
            }
          }
        }
      }

      synchronized (conn.getWakeLock()) {

        if (!conn.isRunning()) {
          running = false;
        }
      }
    }
  }

}
