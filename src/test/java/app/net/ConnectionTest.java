/*
 * Checks two parts of PacketConnection's own state: that the keep-alive constructor argument is
 * what isKeepAlive reports, and that halt stops the sender thread. The second test opens the
 * connection with a listener that ignores every event, starts its threads and signals a send with
 * nothing queued, then halts it and joins.
 */
package app.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gps.core.ConnectionListener;
import app.net.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

/** PacketConnection's own state: constructor arguments, the sender thread. */
public class ConnectionTest {

    @Test
    public void keepAliveArgumentIsTaken() {
        assertFalse(new PacketConnection(false, false).isKeepAlive());
        assertTrue(new PacketConnection(true, true).isKeepAlive());
    }

    @Test
    public void haltEndsTheSenderThreadAfterItDrainedTheQueue() throws Exception {
        // The peer end is never written to, so the connection's input has nothing to deliver while
        // the test runs.
        PipedOutputStream peer = new PipedOutputStream();
        PacketConnection c = new PacketConnection(true, true);
        c.setListener(new ConnectionListener() {
            public void onReady(PacketConnection connection) {
            }

            public void onMessage(Message message) {
            }

            public void onDisconnect(PacketConnection connection) {
            }

            public void onDisconnect(PacketConnection connection, boolean dropped) {
            }
        });
        c.open(new DataInputStream(new PipedInputStream(peer)), new DataOutputStream(new ByteArrayOutputStream()));
        c.startThreads(0);
        c.signalSend();
        Thread.sleep(300); // the sender drains the empty queue and waits for more
        c.halt();
        // The bounded join keeps a sender that does not stop from hanging the test, and the
        // assertion then reports it.
        c.join(3000);
        assertFalse("sender thread still running after halt", c.isAlive());
    }
}
