package app.gps.core;

import app.chat.ui.AppController;
import app.engine.Engine;
import app.engine.event.PhaseEvent;
import app.log.LogRelay;
import app.midlet.FFC;
import app.net.PacketConnection;
import app.net.message.DeviceInfoMessage;
import app.net.message.Message;
import app.net.message.ReplyPacket;
import app.net.message.StringMessage;
import app.ui.widget.GameCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The session with the game server: opens the socket, runs a PacketConnection over it, logs in once
 * the handshake is done, hands every other message to AppController.routeScreen and sends the
 * client's messages. A lost link is opened again (up to MAX_RECONNECTS times) with the messages
 * that were not confirmed.
 */
public final class ServerSession implements ConnectionListener {
    private static final int MAX_RECONNECTS = 3;

    private final AppController owner;
    private final int level;
    private PacketConnection activeLink = null;
    private StreamConnection socket = null;
    private Vector pending = null;
    private int mode;
    private String host;
    private int port;
    private String user;
    private String password;
    private boolean busy = false;
    private boolean loggedIn = false;
    private int reconnects = 0;
    private int attempt = 0;

    public ServerSession(AppController owner, int level, boolean unused) {
        this.owner = owner;
        this.level = level;
    }

    /**
     * Closes the previous link, then connects to socket://host:port on a new thread.
     */
    public final void start(int mode, String host, int port, String user, String password) {
        final int current;
        synchronized (this) {
            new ConnectionCloser(this, activeLink, socket).start();
            activeLink = null;
            socket = null;
            loggedIn = false;
            current = ++attempt;
            this.mode = mode;
            this.host = host;
            this.port = port;
            this.user = user;
            this.password = password;
        }
        setBusy(true);
        new Thread() {
            public void run() {
                connect(current);
            }
        }.start();
    }

    /** Opens the link of one start(); a later start() makes it stale, and a stale link is closed. */
    private void connect(int current) {
        try {
            StreamConnection c = (StreamConnection) Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
            synchronized (this) {
                if (current != attempt) {
                    c.close();
                    return;
                }
                // The queued writer (server mode) is needed: only it unwraps the PacketWrappers of the
                // send queue.
                PacketConnection link = new PacketConnection(true, true);
                link.setListener(this);
                link.open(c.openDataInputStream(), c.openDataOutputStream());
                socket = c;
                activeLink = link;
                link.startThreads(mode);
            }
        } catch (IOException e) {
            app.error.ErrorLogger.getInstance().logError("Cannot connect to " + host + ":" + port, this, e);
            if (current == attempt) fail();
        }
    }

    private void fail() {
        setBusy(false);
        Engine.getInstance().post(new PhaseEvent(9));
    }

    public final void onReady(PacketConnection connection) {
        connection.requeue(pending);
        pending = null;
        connection.sendPacket(new DeviceInfoMessage(AppSettings.getInstance().getPlatform(), FFC.version, port, level,
                false, host, user, password, AppSettings.getInstance().getBuildNumber()));
        connection.signalSend();
    }

    public final void onMessage(Message message) {
        if (message instanceof ReplyPacket) {
            ReplyPacket reply = (ReplyPacket) message;
            if (reply.reply == ReplyPacket.CODE_OK) {
                AppSettings.getInstance().setPlayerId(reply.accountId);
                loggedIn = true;
                reconnects = 0;
                setBusy(false);
            } else {
                owner.showNotice(reply.reply);
            }
            return;
        }
        if (message instanceof StringMessage) {
            AppSettings.getInstance().setAuthToken(((StringMessage) message).getValue());
            return;
        }
        owner.routeScreen(message);
    }

    /** The link was closed on purpose (abort). */
    public final synchronized void onDisconnect(PacketConnection connection) {
        if (connection == activeLink) {
            setBusy(false);
        }
    }

    /** The link was lost: it is opened again while logged in, else the menu is told. */
    public final synchronized void onDisconnect(PacketConnection connection, boolean dropped) {
        if (connection != activeLink) {
            return;
        }
        pending = connection.drainQueue();
        LogRelay.getInstance().setListener(null);
        if (loggedIn && reconnects < MAX_RECONNECTS) {
            reconnects++;
            start(mode, host, port, user, password);
        } else {
            synchronized (this) {
                new ConnectionCloser(this, activeLink, socket).start();
                activeLink = null;
                socket = null;
                loggedIn = false;
            }
            fail();
        }
    }

    /** Sends through the queue, which survives a reconnect. */
    public final void handle(Message message) {
        PacketConnection c = activeLink;
        if (c != null) {
            c.enqueue(message);
            c.signalSend();
        }
    }

    /** Sends on a thread of its own; never blocks the caller (the reader thread included). */
    public final void dispatch(Message message) {
        PacketConnection c = activeLink;
        if (c != null) {
            c.sendAsync(message);
        }
    }

    /** Sends at once. */
    public final void broadcast(Message message) {
        PacketConnection c = activeLink;
        if (c != null) {
            c.sendPacket(message);
        }
    }

    /** Busy shows the server icon searching; otherwise it shows whether the player is logged in. */
    public final void setBusy(boolean busy) {
        this.busy = busy;
        GameCanvas canvas = GameCanvas.getInstance();
        if (canvas != null) {
            canvas.getStatusBar().setRightState(busy ? 3 : (loggedIn ? 1 : 0));
        }
    }

    /** Called before a server screen opens: no longer waiting, and no reconnect attempts used. */
    public final void reset() {
        reconnects = 0;
        setBusy(false);
    }
}
