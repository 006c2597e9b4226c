/*
 * Runs a helper thread that turns calls to signal() into a notify on the owning connection's send
 * lock, so the thread waiting there wakes up. A single signaled flag guarded by lock merges
 * repeated signals: any number of signal() calls before run() consumes the flag produce one
 * notify. shutdown() sets both flags, which makes run() do one last notify and then exit.
 */
package app.net;

final class Notifier extends Thread {
    private boolean signaled;
    private boolean stopped;
    private Object lock;
    private final PacketConnection owner;

    public Notifier(PacketConnection owner) {
        this.owner = owner;
        this.signaled = false;
        this.stopped = false;
        this.lock = new Object();
    }

    public final void signal() {
        synchronized (this.lock) {
            // Signals after shutdown are dropped, and a signal that is already pending is not
            // counted twice.
            if (!this.stopped && !this.signaled) {
                this.signaled = true;
                this.lock.notify();
            }
        }
    }

    public final void shutdown() {
        synchronized (this.lock) {
            this.stopped = true;
            this.signaled = true;
            this.lock.notify();
        }
    }

    public final void run() {
        boolean finished = false;

        while(!finished) {
            boolean sendable = false;
            synchronized (this.lock) {
                // Waits only when no signal is pending; a wake-up that finds the flag still false,
                // such as an interrupt, just loops again without notifying.
                if (!this.signaled) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ignored) {}
                }

                if (this.signaled) {
                    sendable = true;
                    this.signaled = false;
                }

                // A stopping pass notifies once more, so the owner's run() leaves its wait on the
                // send lock and sees that it was stopped.
                if (this.stopped) {
                    finished = true;
                    sendable = true;
                }
            }

            // The notify happens after lock is released, so callers of signal() and shutdown()
            // never wait behind the send lock.
            if (sendable) {
                synchronized (PacketConnection.getSendLock(this.owner)) {
                    PacketConnection.getSendLock(this.owner).notify();
                }
            }
        }

    }
}
