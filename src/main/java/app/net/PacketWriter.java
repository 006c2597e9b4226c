/*
 * Sends messages over a data stream, either on the caller's thread or through a queue that its own
 * thread drains. In queued mode the constructor starts the thread, send() appends to a Vector and
 * notifies queueLock, and run() takes messages from the head one at a time and writes them.
 * Otherwise send() writes at once while holding queueLock, so concurrent senders take turns. Each
 * message is framed as a short packet id followed by its body, built in a reusable buffer and
 * written in one call. shutdown closes the output once, ends the run loop and reports to the
 * connection through onWriterClosed.
 */
package app.net;

import app.net.message.Message;
import app.net.message.PacketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PacketWriter extends Thread {
    private DataOutputStream output;
    private PacketConnection listener;
    private Vector queue;
    private Object queueLock = null;
    private Object outputLock = null;
    private boolean closed = false;
    private final boolean queued;
    private final Object flushLock = new Object();
    private boolean flushing = false;
    private ByteArrayOutputStream buffer;
    private DataOutputStream bufferStream;

    public PacketWriter(DataOutputStream output, PacketConnection connection, boolean queued) {
        this.output = output;
        this.listener = connection;
        this.queueLock = new Object();
        this.outputLock = new Object();
        this.queued = queued;
        if (this.queued) {
            this.queue = new Vector();
            this.start();
        } else {
            this.queue = null;
        }

        this.buffer = new ByteArrayOutputStream();
        this.bufferStream = new DataOutputStream(this.buffer);
    }

    /**
     * In queued mode true means the message was enqueued, not yet written; the result is false
     * once the run loop has ended and set the queue to null.
     */
    public final boolean send(Message message) {
        if (this.queued) {
            synchronized (this.queueLock) {
                boolean added = false;
                if (this.queue != null) {
                    this.queue.addElement(message);
                    added = true;
                    this.queueLock.notify();
                }

                return added;
            }
        } else {
            synchronized (this.queueLock) {
                return this.write(message);
            }
        }
    }

    public final void close() {
        this.shutdown();
    }

    private void shutdown() {
        boolean justClosed = false;
        synchronized (this.outputLock) {
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (IOException ignored) {}

                if (this.queued) {
                    synchronized (this.flushLock) {
                        // An interrupt is sent only while a write is in progress; an idle queued
                        // thread is woken by the notify further down instead.
                        if (this.flushing) {
                            this.interrupt();
                        }
                    }
                }

                this.output = null;
            }

            // closed makes the notify and the callback happen once, even when write() and close()
            // both reach shutdown.
            if (!this.closed) {
                this.closed = true;
                justClosed = true;
            }
        }

        if (justClosed) {
            if (this.queued) {
                synchronized (this.queueLock) {
                    // Wakes run() from its wait on an empty queue, so it sees closed and leaves
                    // the loop.
                    this.queueLock.notify();
                }
            }

            this.listener.onWriterClosed(this);
            this.listener = null;
        }

    }

    private boolean write(Message message) {
        boolean written = false;
        // After shutdown output is null, so later writes return false without touching the stream.
        if (this.output != null) {
            synchronized (this.flushLock) {
                this.flushing = true;
            }

            try {
                int packetId = PacketFactory.getInstance().getPacketId(message);
                this.bufferStream.writeShort(packetId);
                message.write(this.bufferStream);
                // The whole frame goes out in one write with the two-byte id first, so a message
                // with a 10-byte body sends 12 bytes.
                this.output.write(this.buffer.toByteArray());
                this.output.flush();
                this.buffer.reset();
                written = true;
            } catch (Exception ex) {
                written = false;
                // Any failure while encoding or sending closes the writer, and the connection
                // learns of it through onWriterClosed.
                shutdown();
            }

            synchronized (this.flushLock) {
                this.flushing = false;
            }
        }
        return written;
    }

    public final void run() {
        boolean running = true;

        while (running) {
            Message data;
            boolean wrapped;
            synchronized (this.outputLock) {
                // Checked at the top of each pass, so a shutdown that happened during a write ends
                // the loop.
                if (this.closed) {
                    break;
                }
            }

            synchronized (this.queueLock) {
                if (this.queue.size() == 0) {
                    try {
                        this.queueLock.wait();
                    } catch (InterruptedException ex) {
                        running = false;
                        this.queue.removeAllElements();
                        this.queue = null;
                    }
                }

                // The queue can still be empty after a wake-up from shutdown; data then stays null
                // and the next pass sees closed.
                if (this.queue != null && this.queue.size() > 0) {
                    if (this.queue.firstElement() instanceof PacketWrapper) {
                        data = ((PacketWrapper)this.queue.firstElement()).inner;
                        wrapped = true;
                    } else {
                        data = (Message)this.queue.firstElement();
                        wrapped = false;
                    }

                    this.queue.removeElementAt(0);
                } else {
                    data = null;
                    wrapped = false;
                }
            }

            if (data != null) {
                boolean written = this.write(data);
                // wrapped packets are reported back to the listener once sent
                if (written && wrapped) {
                    this.listener.discardSent(data);
                }
            }
        }

        // Clearing and nulling the queue makes any later send() return false.
        synchronized (this.queueLock) {
            if (this.queue != null) {
                this.queue.removeAllElements();
            }

            this.queue = null;
        }

    }
}
