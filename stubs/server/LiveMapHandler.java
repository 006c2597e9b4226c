package server;

import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.GpsPositionMessage;
import app.net.message.Message;
import app.net.message.PositionGame;
import app.net.packet.data.TargetUpdate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The live map (part of the stand-in game server): opens it for a player with a transform around
 * a point, relays each player's uploaded positions and targets to the other players on the map,
 * and places track objects, text labels, sections and targets, awards points and opens links.
 * Points are given as latitude and longitude in degrees and converted with each receiver's
 * transform.
 */
public final class LiveMapHandler implements Handler {
    private final GameServer server = GameServer.get();
    /** Transform of each player on the live map, by account id. */
    private final Map<Integer, CoordinateTransform> maps = new HashMap<>();
    /** Last position (with a fix) each player uploaded, by account id. */
    private final Map<Integer, GpsPosition> positions = new HashMap<>();

    public boolean onMessage(Client client, Message m) throws Exception {
        if (m instanceof GpsPositionMessage && map(client.id) != null) {
            // A player in a match is not on the live map: the match handler relays the position.
            // Without a fix the player is shown as online (state 1) at the last known position.
            GpsPosition p = new GpsPosition(Wire.fields(m));
            int state = p.hasFix() ? 2 : 1;
            synchronized (this) {
                if (p.hasFix()) positions.put(client.id, p);
                else p = positions.get(client.id);
            }
            if (p != null) relayPlayer(client.id, p, state);
            return true;
        }
        if (m instanceof TargetUpdate) {
            // The player set (or cleared) the own target: show it to the others.
            TargetUpdate b = (TargetUpdate) m;
            CoordinateTransform own = map(client.id);
            GpsPosition at = own != null && b.target.valid ? own.toGps(b.target) : null;
            for (Client c : server.clients()) {
                CoordinateTransform t = map(c.id);
                if (c.id == -1 || c.id == client.id || t == null) continue;
                c.send(targetUpdate(client.id, at != null ? t.toGame(at) : new PositionGame()));
            }
            server.print("target of " + client + ": " + (at != null ? at.latitude + "," + at.longitude : "none"));
            return true;
        }
        return false;
    }

    private synchronized CoordinateTransform map(int id) {
        return maps.get(id);
    }

    /** Sends a player's state and position to every other player on the live map. */
    private void relayPlayer(int id, GpsPosition p, int state) throws Exception {
        for (Client c : server.clients()) {
            CoordinateTransform t = map(c.id);
            if (c.id == -1 || c.id == id || t == null) continue;
            Wire w = new Wire(361);
            w.out.writeInt(id);
            w.out.writeByte(state);
            Wire.position(w.out, t.toGame(p));
            w.out.writeBoolean(false); // first: a label strip is shown
            w.out.writeBoolean(true);  // last: with the player's name
            w.out.writeBoolean(true);  // dirty: the marker stays
            c.send(w.build());
        }
    }

    public boolean onCommand(String[] a) throws Exception {
        switch (a[0]) {
            case "livemap":
                for (Client c : server.targets(a[1])) start(c, deg(a[2]), deg(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : 0);
                return true;
            case "transform":
                for (Client c : server.targets(a[1])) {
                    CoordinateTransform t = transform(deg(a[2]), deg(a[3]));
                    synchronized (this) {
                        maps.put(c.id, t);
                    }
                    Wire w = new Wire(19);
                    t.write(w.out);
                    c.send(w.build());
                }
                return true;
            case "track":
                // track <who> <id> <lat> <lon> <state: on|off|locked> <title...>
                for (Client c : server.targets(a[1])) {
                    PositionGame at = at(c, a[3], a[4]);
                    if (at == null) continue;
                    Wire w = new Wire(355);
                    header(w.out, Integer.parseInt(a[2]), "track_a.cui", CoreHandler.join(a, 6), CoreHandler.join(a, 6), at);
                    w.out.writeBoolean(!a[5].equals("off")); // enabled
                    w.out.writeBoolean(false);               // hidden
                    w.out.writeLong(10000);                  // pulse period in ms
                    w.out.writeLong(0);                      // pulse offset
                    w.out.writeUTF("track_b.cui");
                    w.out.writeUTF("track_c.cui");
                    w.out.writeUTF("track_d.cui");
                    w.out.writeInt(100);                     // size in per cent
                    w.out.writeBoolean(a[5].equals("locked"));
                    w.out.writeInt(0xFFFFFF);
                    w.out.writeInt(0);
                    w.out.writeInt(0);
                    c.send(w.build());
                }
                return true;
            case "label":
                // label <who> <id> <lat> <lon> <text...>
                for (Client c : server.targets(a[1])) {
                    PositionGame at = at(c, a[3], a[4]);
                    if (at == null) continue;
                    Wire w = new Wire(358);
                    header(w.out, Integer.parseInt(a[2]), "", CoreHandler.join(a, 5), "", at);
                    c.send(w.build());
                }
                return true;
            case "section":
                // section <who> <lat> <lon> <half side in m> <title...>: a square around the point
                for (Client c : server.targets(a[1])) {
                    CoordinateTransform t = map(c.id);
                    PositionGame at = at(c, a[2], a[3]);
                    if (at == null) continue;
                    long h = Long.parseLong(a[4]) * 100;
                    Wire w = new Wire(501);
                    t.write(w.out);
                    w.out.writeInt(1);
                    w.out.writeUTF(CoreHandler.join(a, 5));
                    w.out.writeInt(1);
                    w.out.writeInt(4);
                    Wire.position(w.out, new PositionGame(at.x - h, at.y - h));
                    Wire.position(w.out, new PositionGame(at.x + h, at.y - h));
                    Wire.position(w.out, new PositionGame(at.x + h, at.y + h));
                    Wire.position(w.out, new PositionGame(at.x - h, at.y + h));
                    Wire.position(w.out, at);
                    c.send(w.build());
                }
                return true;
            case "target":
                // target <who> <player id> <lat> <lon> | target <who> <player id> none
                for (Client c : server.targets(a[1])) {
                    PositionGame at = a[3].equals("none") ? new PositionGame() : at(c, a[3], a[4]);
                    if (at != null) c.send(targetUpdate(Integer.parseInt(a[2]), at));
                }
                return true;
            case "points":
                for (Client c : server.targets(a[1])) {
                    Wire w = new Wire(350);
                    w.out.writeInt(0);
                    w.out.writeShort(Integer.parseInt(a[2]));
                    c.send(w.build());
                }
                return true;
            case "url":
                for (Client c : server.targets(a[1])) {
                    Wire w = new Wire(359);
                    w.out.writeUTF(a[2]);
                    c.send(w.build());
                }
                return true;
            default:
                return false;
        }
    }

    /** Opens the live map: the start message, then the world channel the map shows at first. */
    private void start(Client c, int lat, int lon, int score) throws Exception {
        CoordinateTransform t = transform(lat, lon);
        synchronized (this) {
            maps.put(c.id, t);
        }
        Wire w = new Wire(353);
        w.out.writeUTF("");
        t.write(w.out);
        // PacketMessage: the player's ProfileRecord, then a game state (header and position).
        w.profile(c.id, c.user);
        w.out.writeUTF("live");
        w.out.writeInt(1);
        w.out.writeInt(0);
        w.out.writeLong(System.currentTimeMillis());
        w.out.writeUTF("");
        w.out.writeInt(0);
        w.out.writeUTF("");
        w.out.writeInt(0);
        Wire.position(w.out, new PositionGame(0, 0));
        w.out.writeBoolean(true); // upload every interval
        w.out.writeByte(2);       // upload interval in seconds
        w.out.writeInt(score);
        c.send(w.build());
        Wire details = new Wire(352);
        details.out.writeByte(1);
        details.out.writeInt(0);
        details.out.writeUTF("World");
        c.send(details.build());
        Wire channel = new Wire(357);
        channel.out.writeByte(0);
        c.send(channel.build());
        server.print("live map for " + c + " around " + lat + "," + lon);
        // The players already on the map appear at once.
        Map<Integer, GpsPosition> known;
        synchronized (this) {
            known = new HashMap<>(positions);
        }
        for (Map.Entry<Integer, GpsPosition> e : known.entrySet()) {
            if (e.getKey() != c.id && map(e.getKey()) != null) relayPlayer(e.getKey(), e.getValue(), 2);
        }
    }

    /** A transform with its origin at the point, in cm per micro-degree (factors in m/deg). */
    static CoordinateTransform transform(int lat, int lon) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeLong(lon);
        out.writeLong(lat);
        out.writeLong(Math.round(111320 * Math.cos(Math.toRadians(lat / 1e6))));
        out.writeLong(111320);
        return new CoordinateTransform(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
    }

    /** A point given in degrees, in the client's game coordinates; null if it has no live map. */
    private PositionGame at(Client c, String lat, String lon) {
        CoordinateTransform t = map(c.id);
        if (t == null) {
            server.print(c + " has no live map");
            return null;
        }
        GpsPosition p = new GpsPosition(deg(lat), deg(lon));
        p.satellites = 4;
        return t.toGame(p);
    }

    private static int deg(String s) {
        return (int) Math.round(Double.parseDouble(s) * 1e6);
    }

    private static Message targetUpdate(int player, PositionGame at) throws Exception {
        Wire w = new Wire(351);
        w.out.writeInt(player);
        Wire.position(w.out, at);
        return w.build();
    }

    /** data.Header: a map object's id, image, title, caption and position. */
    private static void header(DataOutputStream out, int id, String image, String title, String caption, PositionGame at)
            throws IOException {
        out.writeInt(id);
        out.writeInt(0);
        out.writeUTF(image);
        out.writeUTF(title);
        out.writeUTF(caption);
        out.writeInt(0x000000);
        Wire.position(out, at);
        out.writeBoolean(true);
        out.writeUTF("");
    }

    public String help() {
        return "livemap <who> <lat> <lon> [score] - open the live map around the point\n"
                + "transform <who> <lat> <lon> - move the live map (clears its markers)\n"
                + "track <who> <id> <lat> <lon> on|off|locked <title> - place or update a track object\n"
                + "label <who> <id> <lat> <lon> <text> - place a text label\n"
                + "section <who> <lat> <lon> <half side m> <title> - show a square section\n"
                + "target <who> <player id> <lat> <lon> | none - set a player's target\n"
                + "points <who> <n> - award n points (\"+n\")\n"
                + "url <who> <url> - open a web page on the phone";
    }
}
