package app.sync;

import app.engine.Engine;
import app.engine.event.SendEvent;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.GpsPositionMessage;

/**
 * Uploads the own position to the server every interval. A new position is sent once; with
 * repeat, the latest one is sent again each interval. A new transform sends it again too.
 */
public final class RefreshThread implements Runnable {
  private final int interval;
  private final boolean repeat;
  private GpsPosition pending;
  private boolean changed;
  private Thread thread;

  public RefreshThread(int seconds, boolean repeat) {
    this.interval = seconds > 0 ? seconds * 1000 : 1000;
    this.repeat = repeat;
  }

  public synchronized void setPending(GpsPosition position) {
    pending = position;
    changed = true;
  }

  /** The server moved the map: the position is sent again for it. */
  public synchronized void setTransform(CoordinateTransform transform) {
    changed = true;
  }

  public synchronized void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public synchronized void stop() {
    thread = null;
    notifyAll();
  }

  public void run() {
    while (true) {
      GpsPosition send = null;
      synchronized (this) {
        if (thread != Thread.currentThread())
          return;
        if (pending != null && (changed || repeat)) {
          send = pending;
          changed = false;
        }
      }
      if (send != null)
        Engine.getInstance().post(new SendEvent(new GpsPositionMessage(send)));
      synchronized (this) {
        try {
          if (thread == Thread.currentThread())
            wait(interval);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }
}
