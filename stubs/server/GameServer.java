package server;

import app.net.message.Message;
import app.net.message.PacketFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's server (the real one is not part of this project): a plain Java SE
 * program that speaks the client's wire protocol through the client's own app.net classes. It
 * logs players in from a plain accounts file, answers profile, resource and log messages, serves
 * creds.php/regfin.php over HTTP, and sends the server's side of the game from commands typed on
 * standard input (type "help").
 *
 * Settings (system properties): server.port (5190), http.port (80; -1 = none), accounts
 * (stubs/server/accounts.txt), resources (stubs/server/res).
 */
public final class GameServer {
    /**
     * The handlers, asked in this order. Names of classes that do not exist are skipped, so each
     * area adds its own file under stubs/server/ with one of these names.
     */
    static final String[] HANDLERS = {"server.CoreHandler", "server.LiveMapHandler", "server.ChatHandler",
            "server.MatchHandler"};

    private static GameServer instance;

    public final Accounts accounts;
    public final File resources;
    private final ServerSocket socket;
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Client> clients = new ArrayList<>();
    private Http http;

    public GameServer(int port, int httpPort, File accounts, File resources) throws IOException {
        instance = this;
        this.accounts = new Accounts(accounts);
        this.resources = resources;
        PacketFactory.getInstance().addListener(new app.net.packet.GamePacketFactory());
        for (String name : HANDLERS) {
            try {
                handlers.add((Handler) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // that area has no handler yet
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + name, e);
            }
        }
        socket = new ServerSocket(port);
        if (httpPort >= 0) {
            try {
                http = new Http(this, httpPort);
            } catch (IOException e) {
                print("no HTTP on port " + httpPort + ": " + e.getMessage());
            }
        }
        Thread t = new Thread(this::accept, "accept");
        t.setDaemon(true);
        t.start();
        print("game server on port " + getPort() + (http != null ? ", HTTP on port " + http.port() : ""));
    }

    public static GameServer get() {
        return instance;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                synchronized (clients) {
                    clients.add(new Client(this, s));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) print("accept: " + e.getMessage());
            }
        }
    }

    public void stop() throws IOException {
        socket.close();
        if (http != null) http.stop();
        for (Client c : clients()) c.close();
    }

    public List<Client> clients() {
        synchronized (clients) {
            return new ArrayList<>(clients);
        }
    }

    void remove(Client c) {
        boolean removed;
        synchronized (clients) {
            removed = clients.remove(c);
        }
        if (removed) print("disconnected: " + c);
    }

    /** The logged-in clients that "all", an account id or a player name names. */
    public List<Client> targets(String who) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients()) {
            if (c.id != -1 && (who.equals("all") || who.equals(Integer.toString(c.id)) || who.equals(c.user))) {
                list.add(c);
            }
        }
        if (list.isEmpty()) print("no logged-in player " + who);
        return list;
    }

    /** Sends to every client "who" names. */
    public void send(String who, Message m) {
        for (Client c : targets(who)) c.send(m);
    }

    /** Logged-in clients with that account id (a player may be connected twice while reconnecting). */
    public List<Client> byId(int id) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients()) if (c.id == id) list.add(c);
        return list;
    }

    void dispatch(Client client, Message m) {
        try {
            for (Handler h : handlers) if (h.onMessage(client, m)) return;
            print("from " + client + ": " + m.getClass().getSimpleName() + " (not handled)");
        } catch (Exception e) {
            print("error handling " + m.getClass().getSimpleName() + " from " + client + ": " + e);
        }
    }

    void loggedIn(Client client) throws Exception {
        for (Handler h : handlers) h.onLogin(client);
    }

    /** Runs one typed command line. */
    public void command(String line) {
        String[] args = line.trim().split("\\s+");
        if (args[0].isEmpty()) return;
        try {
            if (args[0].equals("help")) {
                for (Handler h : handlers) if (!h.help().isEmpty()) System.out.println(h.help());
                return;
            }
            for (Handler h : handlers) if (h.onCommand(args)) return;
            print("unknown command " + args[0] + " (type help)");
        } catch (Exception e) {
            print(args[0] + ": " + e);
        }
    }

    public void print(String s) {
        System.out.println("[server] " + s);
    }

    public static void main(String[] a) throws Exception {
        GameServer server = new GameServer(Integer.getInteger("server.port", 5190), Integer.getInteger("http.port", 80),
                new File(System.getProperty("accounts", "stubs/server/accounts.txt")),
                new File(System.getProperty("resources", "stubs/server/res")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; server.command(line)) {
            if (line.trim().equals("quit")) {
                server.stop();
                System.exit(0);
            }
        }
        Thread.currentThread().join(); // no more input: keep serving

    }
}
