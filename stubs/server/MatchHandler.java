package server;

import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.GpsPositionMessage;
import app.net.message.Message;
import app.net.message.PositionGame;
import app.net.packet.ColorValue;
import app.net.packet.VotePacket;
import app.net.packet.PathPacket;
import app.net.packet.Hit;
import app.net.packet.ModePacket;
import app.net.packet.RecordPacket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The match (part of the stand-in game server): opens a lobby for the logged-in players, marks
 * them ready as their ModePackets arrive, starts the match with a map around a point, relays each
 * player's moves, positions and in-game messages to the others, keeps each player's clock, counts
 * down, ends the match with the results and resumes it for a player who lost it. A player's node
 * id is its place in the lobby; node 0 is the runner.
 */
public final class MatchHandler implements Handler {
    private final GameServer server = GameServer.get();
    private final List<Client> players = new ArrayList<>();
    private boolean[] ready = new boolean[0];
    private int[] used = new int[0];
    private long[] startedAt = new long[0];
    private int[] found = new int[0];
    /** Hits sent during the match, replayed on resume. */
    private final List<Message> hits = new ArrayList<>();
    private int seconds = 1800;
    private CoordinateTransform transform;
    private int lat;
    private int lon;

    public synchronized boolean onMessage(Client client, Message m) throws Exception {
        int node = players.indexOf(client);
        if (node == -1) return false;
        if (m instanceof ModePacket) {
            ready[node] = true;
            server.print("ready: " + client);
            Wire w = new Wire(106);
            entries(w.out);
            send(w.build(), -1);
            return true;
        }
        if (transform == null) return m instanceof GpsPositionMessage;
        if (m instanceof GpsPositionMessage) {
            GpsPosition p = new GpsPosition(Wire.fields(m));
            if (!p.hasFix()) return true;
            Wire w = new Wire(132);
            hit(w.out, node);
            w.out.writeByte(0);
            w.out.writeByte(node);
            Wire.position(w.out, transform.toGame(p));
            w.out.writeShort(p.speed);
            send(w.build(), node);
            return true;
        }
        if (m instanceof RecordPacket) {
            // The player stopped (visible) or started the own clock: the server keeps the time used.
            boolean stop = ((RecordPacket) m).info.visible;
            long now = System.currentTimeMillis();
            if (stop && startedAt[node] != 0) used[node] += (int) ((now - startedAt[node]) / 1000);
            startedAt[node] = stop ? 0 : now;
            record(new RecordPacket(node, new ColorValue(stop, used[node], seconds)), -1);
            server.print("clock of " + client + (stop ? " stopped at " : " runs from ") + used[node] + " s");
            return true;
        }
        if (m instanceof VotePacket) {
            int v = ((VotePacket) m).value;
            server.print("vote of " + client + ": " + (v == 1 ? "yes" : v == 0 ? "no" : "retry"));
            return true;
        }
        if (m instanceof PathPacket) {
            PositionGame p = ((PathPacket) m).position;
            record(new PathPacket(node, p), node);
            server.print("move of " + client + ": " + (p.valid ? p.x + "," + p.y : "none"));
            return true;
        }
        if (m instanceof Hit) {
            // Team chat and voice: relayed as sent, from the player's node.
            Hit h = (Hit) m;
            h.setSenderId(node);
            record(h, node);
            return true;
        }
        return false;
    }

    public synchronized boolean onCommand(String[] a) throws Exception {
        switch (a[0]) {
            case "lobby":
                players.clear();
                players.addAll(server.targets("all"));
                int n = players.size();
                ready = new boolean[n];
                used = new int[n];
                startedAt = new long[n];
                found = new int[n];
                hits.clear();
                transform = null;
                if (a.length > 1) seconds = Integer.parseInt(a[1]) * 60;
                Wire w = new Wire(105);
                settings(w.out);
                w.out.writeLong(System.currentTimeMillis());
                entries(w.out);
                send(w.build(), -1);
                server.print("lobby for " + players + ", " + seconds / 60 + " min");
                return true;
            case "match":
                lat = deg(a[1]);
                lon = deg(a[2]);
                transform = LiveMapHandler.transform(lat, lon);
                for (int i = 0; i < players.size(); i++) record(new RecordPacket(i, new ColorValue(true, 0, seconds)), -2);
                for (int i = 0; i < players.size(); i++) players.get(i).send(map(i, null));
                server.print("match around " + a[1] + "," + a[2]);
                return true;
            case "mode":
                // mode 0|1|2: start, time running, over (the phones show the results)
                Wire m = new Wire(123);
                hit(m.out, -1);
                m.out.writeByte(Integer.parseInt(a[1]));
                record(m.build(), -1);
                return true;
            case "countdown":
                // countdown <kind 0|1|2|9> <seconds already gone>
                Wire c = new Wire(112);
                c.out.writeByte(Integer.parseInt(a[1]));
                int gone = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                c.out.writeInt(gone);
                c.out.writeInt(gone);
                c.out.writeInt(seconds);
                c.out.writeInt(seconds);
                send(c.build(), -1);
                return true;
            case "found":
                // found <node> <n>: the player found n more items
                int node = Integer.parseInt(a[1]);
                found[node] += Integer.parseInt(a[2]);
                Wire f = new Wire(124);
                hit(f.out, node);
                f.out.writeByte(Integer.parseInt(a[2]));
                f.out.writeShort(Math.max(0, seconds - used[node]));
                f.out.writeShort(Integer.parseInt(a[2])); // shown as "+n"
                record(f.build(), -1);
                return true;
            case "end":
                onCommand(new String[] {"mode", "2"});
                for (int i = 0; i < players.size(); i++) server.print("result " + players.get(i) + ": " + found[i]);
                return true;
            case "resume":
                // resume <who>: the match again, as it stands, with a hint square around its centre
                for (Client cl : server.targets(a[1])) {
                    int i = players.indexOf(cl);
                    if (i == -1 || transform == null) {
                        server.print(cl + " is not in the match");
                        continue;
                    }
                    cl.send(map(i, "Hint"));
                }
                return true;
            default:
                return false;
        }
    }

    /** A MapPacket for node i; with a title, the PairBlock that resumes it with a saved Chunk. */
    private Message map(int i, String hint) throws IOException {
        Wire w = new Wire(hint == null ? 109 : 502);
        DataOutputStream out = w.out;
        out.writeInt(seconds);
        out.writeInt(2);                    // upload interval in seconds
        Wire.position(out, new PositionGame(0, 0));    // play-area centre
        out.writeInt(250);                  // its radius
        settings(out);
        transform.write(out);
        out.writeByte(i);
        out.writeInt(players.size());
        for (int k = 0; k < players.size(); k++) pair(out, k);
        out.writeBoolean(startedAt[i] == 0); // own clock stopped
        out.writeShort(used[i]);
        out.writeShort(seconds);
        out.writeBoolean(false);
        Wire.position(out, new PositionGame());        // no focus point
        out.writeShort(0);
        out.writeInt(hits.size());
        for (Message h : hits) {
            out.writeShort(app.net.message.PacketFactory.getInstance().getPacketId(h));
            h.write(out);
        }
        if (hint != null) {
            out.writeUTF(hint);
            out.writeInt(1);
            long s = 10000;                 // 100 m
            long[][] corners = {{-s, -s}, {s, -s}, {s, s}, {-s, s}};
            out.writeInt(corners.length);
            for (long[] p : corners) Wire.position(out, new PositionGame(p[0], p[1]));
            Wire.position(out, new PositionGame(0, 0));
        }
        return w.build();
    }

    /** The match settings (ConfigBlock): times in seconds, distances in m. */
    private void settings(DataOutputStream out) throws IOException {
        out.writeShort(seconds);            // start
        out.writeShort(seconds / 2);        // best
        out.writeShort(0);
        out.writeShort(seconds);            // end
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        Wire.position(out, new PositionGame());
        out.writeShort(players.size());     // count
        out.writeShort(90);                 // split
        out.writeShort(150);
        out.writeShort(0);
        out.writeByte(2);                   // mode active
        out.writeShort(0);
        out.writeShort(500);                // width
        out.writeShort(250);                // left side
        out.writeShort(1000);               // distance
        out.writeShort(0);
        out.writeShort(500);                // height
        out.writeShort(250);                // right side
        out.writeShort(0);                  // extra
    }

    /** packet.ListPacket: the players and whether each is ready. */
    private void entries(DataOutputStream out) throws IOException {
        out.writeUTF("Match");
        out.writeInt(players.size());
        for (int k = 0; k < players.size(); k++) pair(out, k);
    }

    private void pair(DataOutputStream out, int k) throws IOException {
        Client c = players.get(k);
        out.writeByte(k);
        out.writeInt(c.id);
        out.writeUTF(c.user);
        out.writeUTF(c.user);
        out.writeInt(0);
        out.writeUTF("");
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(0);
        out.writeUTF("");
        out.writeBoolean(true);
        out.writeUTF(c.user);
        out.writeInt(k == 0 ? 0xFF0000 : 0x0000FF); // colour
        out.writeByte(1);                   // shown
        out.writeBoolean(ready[k]);
    }

    /** Sends to every player but node skip (-1 all); -2 keeps it for the replay only. */
    private void record(Message m, int skip) {
        hits.add(m);
        if (skip != -2) send(m, skip);
    }

    private void send(Message m, int skip) {
        for (int k = 0; k < players.size(); k++) if (k != skip) players.get(k).send(m);
    }

    private static void hit(DataOutputStream out, int sender) throws IOException {
        out.writeByte(sender);
        out.writeLong(System.currentTimeMillis());
    }

    private static int deg(String s) {
        return (int) Math.round(Double.parseDouble(s) * 1e6);
    }

    public String help() {
        return "lobby [minutes] - open the match lobby for all logged-in players\n"
                + "match <lat> <lon> - start the match around the point\n"
                + "mode 0|1|2 - match phase: start, time running, over (results)\n"
                + "countdown <kind 0|1|2|9> [seconds gone] - the countdown on the phones\n"
                + "found <node> <n> - a player found n more items\n"
                + "end - end the match and show the results\n"
                + "resume <who> - reopen the match for a player (PairBlock with a saved area)";
    }
}
