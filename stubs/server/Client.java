package server;

import app.gps.core.ConnectionListener;
import app.net.PacketConnection;
import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One connected phone. The client's own PacketConnection runs the handshake and the pongs; messages go
 * to the handlers. While muted the link carries nothing either way, so the phone hears no pongs.
 */
public final class Client implements ConnectionListener {
    private final GameServer server;
    private final Socket socket;
    private final PacketConnection conn;
    private volatile boolean muted;
    /** Account id once logged in, else -1. */
    public volatile int id = -1;
    public volatile String user = "";

    Client(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        InputStream in = new FilterInputStream(socket.getInputStream()) {
            public int read() throws IOException {
                waitWhileMuted();
                return super.read();
            }

            public int read(byte[] b, int off, int len) throws IOException {
                waitWhileMuted();
                return super.read(b, off, len);
            }
        };
        OutputStream out = new FilterOutputStream(socket.getOutputStream()) {
            public void write(byte[] b, int off, int len) throws IOException {
                waitWhileMuted();
                super.out.write(b, off, len);
            }

            public void write(int b) throws IOException {
                waitWhileMuted();
                super.write(b);
            }
        };
        conn = new PacketConnection(true, true);
        conn.setListener(this);
        conn.open(new DataInputStream(in), new DataOutputStream(out));
        conn.startThreads(0);
    }

    private synchronized void waitWhileMuted() {
        while (muted) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
        notifyAll();
    }

    public boolean send(Message m) {
        return conn.sendPacket(m);
    }

    public void close() {
        setMuted(false);
        conn.abort();
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public String toString() {
        return id == -1 ? "(not logged in " + socket.getRemoteSocketAddress() + ")" : user + " (" + id + ")";
    }

    public void onReady(PacketConnection c) {
        server.print("connected: " + socket.getRemoteSocketAddress());
    }

    public void onMessage(Message m) {
        server.dispatch(this, m);
    }

    public void onDisconnect(PacketConnection c) {
        server.remove(this);
    }

    public void onDisconnect(PacketConnection c, boolean dropped) {
        close();
        server.remove(this);
    }
}
