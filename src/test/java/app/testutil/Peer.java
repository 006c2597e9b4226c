/*
 * Connects a second client to the given port and opens a PacketConnection on the socket. The
 * constructor starts the connection's threads and blocks until a ReplyPacket arrives. onReady
 * sends the login, each incoming message is appended to got, and latest searches got from the
 * newest end.
 */
package app.testutil;

import static app.testutil.Peek.await;

import app.gps.core.ConnectionListener;
import app.net.PacketConnection;
import app.net.message.DeviceInfoMessage;
import app.net.message.Message;
import app.net.message.ReplyPacket;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

/** A second phone: a plain link over the client's own PacketConnection that logs in and keeps what the server sends. */
public class Peer implements ConnectionListener {
    public final Vector got = new Vector();
    private final PacketConnection link = new PacketConnection(true, true);
    private final String user;
    private final String password;

    public Peer(int port, String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        Socket s = new Socket("127.0.0.1", port);
        link.setListener(this);
        link.open(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
        link.startThreads(0);
        // The login is sent from onReady, so any ReplyPacket shows the server has answered; await
        // fails the test after about five seconds.
        await(user + " logged in", () -> latest(ReplyPacket.class) != null);
    }

    public void onReady(PacketConnection c) {
        c.sendPacket(new DeviceInfoMessage("", "", 0, 2, false, "", user, password, 0));
    }

    /**
     * Synchronized with latest, so a backward scan never sees got grow during the scan.
     */
    public synchronized void onMessage(Message m) {
        got.addElement(m);
    }

    public void onDisconnect(PacketConnection c) {
    }

    public void onDisconnect(PacketConnection c, boolean dropped) {
    }

    public void send(Message m) {
        link.sendPacket(m);
    }

    /** The latest message of that type, or null. */
    public synchronized Message latest(Class type) {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (type.isInstance(got.elementAt(i))) return (Message) got.elementAt(i);
        }
        return null;
    }
}
