/*
 * Shuts down a network link on its own thread once started. run aborts the packet connection
 * first, if one was given, and then closes the underlying connection. Both steps swallow their
 * exceptions, so the thread always ends quietly and the caller hears nothing of a failure.
 */
package app.gps.core;

import app.net.PacketConnection;

import java.io.IOException;

import javax.microedition.io.Connection;

final class ConnectionCloser extends Thread {
    private PacketConnection dataSink = null;
    private Connection connection = null;

    public ConnectionCloser(final ConnectionListener aResponseListener,
                            final PacketConnection aDataSink,
                            final Connection aConnection) {
        dataSink = aDataSink;
        connection = aConnection;
    }

    public ConnectionCloser(final ConnectionListener aResponseListener,
                            final Connection aConnection) {
        dataSink = null;
        connection = aConnection;
    }

    public final void run() {
        try {
            if (dataSink != null) {
                // If abort throws, the outer catch takes over and the close below is skipped.
                dataSink.abort();
                dataSink = null;
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ie) {
            }
            connection = null;
        } catch (Exception ex) {
        }
    }
}
