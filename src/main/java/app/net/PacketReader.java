/*
 * Runs a thread that reads messages from a data stream through PacketFactory and hands each one to
 * the connection's handlePacket. The loop ends when a read throws or once shutdown has marked the
 * reader stopped. shutdown closes the input and calls the connection's onReaderClosed exactly
 * once; the stopped flag, guarded by stopLock, decides which caller does so. close() may be called
 * from another thread and takes the same shutdown path.
 */
package app.net;

import app.log.LogWriter;
import app.net.message.Message;
import app.net.message.PacketFactory;

import java.io.DataInputStream;
import java.io.IOException;

public final class PacketReader extends Thread {
    private DataInputStream input;
    private PacketConnection listener;
    private Object stopLock;
    private boolean stopped;
    private Object readLock;

    public PacketReader(DataInputStream input, PacketConnection connection) {
        this.stopped = false;
        this.input = input;
        this.listener = connection;
        this.stopLock = new Object();
        this.readLock = new Object();
    }

    public final void close() {
        this.shutdown();
    }

    public final void run() {
        boolean running = true;

        while(true) {
            if (running) {
                synchronized (this.readLock) {
                    try {
                        Message data = null;
                        // A null result is only logged, and the loop reads again.
                        if ((data = PacketFactory.getInstance().readPacket(this.input)) != null) {
                            this.listener.handlePacket(data);
                        } else {
                            LogWriter.getInstance().error("Read Data is null", this);
                        }
                    } catch (Exception ex) {
                        try {
                            synchronized (this.stopLock) {
                                // If close() has already stopped the reader, the failing read is
                                // expected, so running is left alone here and the stop check below
                                // ends the loop.
                                if (!this.stopped) {
                                    running = false;
                                }
                            }

                            if (!running) {
                                this.shutdown();
                            }
                        } catch (Exception ex2) {}
                    }
                }

                try {
                    synchronized (this.stopLock) {
                        if (this.stopped) {
                            running = false;
                        }
                    }
                } catch (Exception ex3) {}

                if (running) {
                    continue;
                }
            }

            return;
        }
    }

    private void shutdown() {
        boolean stop = false;
        synchronized (this.stopLock) {
            // The input is closed only on the first shutdown; later calls skip it.
            if (this.input != null && !this.stopped) {
                try {
                    this.input.close();
                } catch (IOException ignored) {}
            }

            if (!this.stopped) {
                this.stopped = true;
                stop = true;
            }
        }

        // The callback runs outside stopLock and only for the call that flipped the flag, so the
        // connection hears of the close once.
        if (stop) {
            this.listener.onReaderClosed(this);
        }
    }
}
