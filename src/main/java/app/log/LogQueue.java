/*
 * Blocking FIFO that hands log records from logging threads to the writer thread: put appends and
 * wakes one waiter, and take removes the oldest record, waiting first if none is queued.
 */
package app.log;

import java.util.Vector;

public final class LogQueue {
    private final Object lock = new Object();
    private final Vector data = new Vector();

    public final LogRecord take() {
        LogRecord logRecord = null;
        synchronized (this.lock) {
            // Waits once rather than in a loop, so a wake-up with nothing queued makes take return
            // null.
            if (this.data.isEmpty()) {
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (!this.data.isEmpty()) {
                logRecord = (LogRecord) this.data.firstElement();
                this.data.removeElementAt(0);
            }
        }
        return logRecord;
    }

    public final void put(LogRecord logRecord) {
        synchronized (this.lock) {
            this.data.addElement(logRecord);
            this.lock.notify();
        }
    }
}
