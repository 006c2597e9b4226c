/*
 * Runs halt() on its own thread, then notifies the given lock so a caller can wait on it with a
 * timeout.
 */
package app.net;

final class WaitNotifier extends Thread {

  private final PacketConnection connection;
  private Object waitLock;

  public WaitNotifier(PacketConnection aConnection, Object aLock) {
    connection = aConnection;
    waitLock = aLock;
  }

  public final void run() {
    connection.halt();
    synchronized (waitLock) {
      waitLock.notify();
    }
  }

}
