package server;

import app.net.message.BinaryDataMessage;
import app.net.message.DeviceInfoMessage;
import app.net.message.IntListPacket;
import app.net.message.LabelMessage;
import app.net.message.Message;
import app.net.message.TextPacket;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Log in, player profiles, resources and the remote log; commands to send a text, list the
 * players, mute a link and drop a player.
 */
public final class CoreHandler implements Handler {
    private final GameServer server = GameServer.get();

    public boolean onMessage(Client client, Message m) throws Exception {
        if (m instanceof DeviceInfoMessage) {
            DataInputStream in = Wire.fields(m);
            in.readUTF(); // platform
            String version = in.readUTF();
            in.readInt(); // port
            in.readInt(); // protocol
            in.readBoolean();
            in.readUTF(); // host
            String user = in.readUTF();
            String password = in.readUTF();
            int id = server.accounts.check(user, password);
            if (id == -1) {
                server.print("login refused: " + user);
                client.send(text("Wrong player name or password for " + user + "."));
                return true;
            }
            client.id = id;
            client.user = user;
            Wire w = new Wire(4);
            w.out.writeByte(0);
            w.out.writeInt(id);
            client.send(w.build());
            Wire token = new Wire(2);
            token.out.writeUTF(Integer.toHexString((user + id).hashCode()));
            client.send(token.build());
            server.print("login: " + user + " (" + id + "), client " + version);
            server.loggedIn(client);
            return true;
        }
        if (m instanceof IntListPacket) {
            DataInputStream in = Wire.fields(m);
            in.readBoolean();
            int n = in.readShort();
            Wire w = new Wire(23);
            w.out.writeShort(n);
            for (int i = 0; i < n; i++) {
                int id = in.readInt();
                String name = server.accounts.name(id);
                if (name == null) name = "player" + id;
                w.profile(id, name);
            }
            client.send(w.build());
            server.print("profiles for " + client + ": " + n);
            return true;
        }
        if (m instanceof LabelMessage) {
            String name = Wire.fields(m).readUTF();
            File f = resource(name);
            if (f.isFile()) {
                byte[] data = Files.readAllBytes(f.toPath());
                client.send(new BinaryDataMessage(name, (short) 0, data.length, data));
                server.print("resource " + f.getName() + " (" + data.length + " bytes) to " + client);
            } else {
                Wire w = new Wire(13); // flags 1: not found, so the phone does not store it
                w.out.writeUTF(name);
                w.out.writeShort(1);
                w.out.writeInt(0);
                client.send(w.build());
                server.print("no resource " + f.getName() + " for " + client);
            }
            return true;
        }
        if (m instanceof TextPacket) {
            server.print("log " + client + ": " + Wire.fields(m).readUTF());
            return true;
        }
        return false;
    }

    /** The file of a resource name: the file name of a URL's filename= parameter, else of its path. */
    private File resource(String name) {
        int p = name.indexOf("filename=");
        String path = p >= 0 ? name.substring(p + 9).split("&")[0].replace("%2f", "/").replace("%2F", "/") : name;
        return new File(server.resources, path.substring(path.lastIndexOf('/') + 1));
    }

    static Message text(String s) throws Exception {
        Wire w = new Wire(8);
        w.out.writeUTF(s);
        return w.build();
    }

    public boolean onCommand(String[] a) throws Exception {
        switch (a[0]) {
            case "players":
                for (Client c : server.clients()) server.print(c.toString());
                return true;
            case "text":
                server.send(a[1], text(join(a, 2)));
                return true;
            case "mute":
            case "unmute":
                for (Client c : server.targets(a[1])) c.setMuted(a[0].equals("mute"));
                return true;
            case "drop":
                for (Client c : server.targets(a[1])) c.close();
                return true;
            default:
                return false;
        }
    }

    /** The words from index i on, as one text. */
    public static String join(String[] a, int i) {
        StringBuilder b = new StringBuilder();
        for (; i < a.length; i++) b.append(b.length() > 0 ? " " : "").append(a[i]);
        return b.toString();
    }

    public String help() {
        return "players - list the connections\n"
                + "text <who> <text> - show the text with the main menu (who: all, an account id or a name)\n"
                + "mute <who> / unmute <who> - stop / resume reading the link (no pongs: the phone drops it)\n"
                + "drop <who> - close the link\n"
                + "quit - stop the server";
    }
}
