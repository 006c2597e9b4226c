package server;

import app.net.message.Message;
import app.net.packet.NullPacket;
import app.net.packet.StateCountPacket;
import app.net.packet.data.Group;
import app.net.packet.data.Channel;
import app.net.packet.data.ChatMessage;
import app.net.packet.data.Pair;
import app.net.packet.data.Record;
import app.net.packet.data.Tag;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat, search sessions and stories (part of the stand-in game server). Each player is in one
 * channel: the world (mode 0), the region the server assigns (mode 1) or a channel named by the
 * players with its PIN (mode 2). A channel message goes to the other players in the sender's
 * channel, a private one to its addressee; joining sends the last messages of the channel or
 * conversation. A search session lists the other searching players that share a category, with
 * the seconds left. "story" sends a story page and the choice that comes back is printed.
 */
public final class ChatHandler implements Handler {
    static final int HISTORY = 20;
    static final long SESSION_MS = 120000;
    private final GameServer server = GameServer.get();
    /** Channel key of each player, by account id. */
    private final Map<Integer, String> channels = new HashMap<>();
    /** The last messages of each channel or private conversation, by key. */
    private final Map<String, List<ChatMessage>> history = new HashMap<>();
    /** Categories and start time of each player's search session, by account id. */
    private final Map<Integer, Set<Integer>> searches = new HashMap<>();
    private final Map<Integer, Long> started = new HashMap<>();
    private int stories;

    public boolean onMessage(Client client, Message m) throws Exception {
        if (m instanceof Channel) {
            DataInputStream in = Wire.fields(m);
            int mode = in.readByte();
            String name = mode == 2 ? in.readUTF() : "";
            String pin = mode == 2 ? in.readUTF() : "";
            // ChannelDetails first: the client builds its channel chat when the channel arrives.
            Wire details = new Wire(352);
            details.out.writeByte(mode == 1 ? 0 : 1);
            details.out.writeInt(mode == 1 ? 1 : 0);
            details.out.writeUTF(mode == 0 ? "World" : mode == 1 ? "Region 1" : name);
            client.send(details.build());
            client.send(new Channel((byte) mode, name, pin));
            synchronized (this) {
                channels.put(client.id, mode == 0 ? "world" : mode == 1 ? "region:1" : "named:" + name + ":" + pin);
            }
            server.print(client + " is in channel " + channel(client.id));
            return true;
        }
        if (m instanceof Tag) {
            DataInputStream in = Wire.fields(m);
            in.readInt();
            int type = in.readByte();
            int target = type == 0 || type == 2 ? in.readInt() : -1;
            String key = key(client.id, type, target);
            Wire w = new Wire(356);
            m.write(w.out);
            List<ChatMessage> links;
            synchronized (this) {
                links = new ArrayList<>(history.getOrDefault(key, new ArrayList<>()));
            }
            w.out.writeInt(links.size());
            for (ChatMessage l : links) l.write(w.out);
            client.send(w.build());
            return true;
        }
        if (m instanceof ChatMessage) {
            ChatMessage l = (ChatMessage) m;
            DataInputStream in = Wire.fields(m);
            in.readInt();
            in.readByte();
            int target = l.kind == 0 || l.kind == 2 ? in.readInt() : -1;
            String key = key(client.id, l.kind, target);
            synchronized (this) {
                List<ChatMessage> list = history.computeIfAbsent(key, k -> new ArrayList<>());
                list.add(l);
                if (list.size() > HISTORY) list.remove(0);
            }
            for (Client c : server.clients()) {
                if (c.id == -1 || c.id == client.id) continue;
                if (l.kind == 0 ? c.id == target : key.equals(channel(c.id))) c.send(l);
            }
            server.print(key + " " + client + ": " + l.key);
            return true;
        }
        if (m instanceof StateCountPacket) {
            // SessionState: categories, mode, index, position, channel, flag, priority, limit, level.
            DataInputStream in = Wire.fields(m);
            Set<Integer> categories = new HashSet<>();
            for (int n = in.readInt(); n > 0; n--) categories.add(in.readInt());
            // The session state goes back without the packet's trailing count: the toggle shows it on.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            m.write(new DataOutputStream(body));
            Wire reply = new Wire(110);
            reply.out.writeByte(1);
            reply.out.write(body.toByteArray(), 0, body.size() - 2);
            synchronized (this) {
                searches.put(client.id, categories);
                started.put(client.id, System.currentTimeMillis());
            }
            client.send(reply.build());
            server.print(client + " searches " + categories);
            sendResults();
            return true;
        }
        if (m instanceof NullPacket) {
            synchronized (this) {
                searches.remove(client.id);
            }
            Wire w = new Wire(110);
            w.out.writeByte(0);
            client.send(w.build());
            server.print(client + " stopped searching");
            sendResults();
            return true;
        }
        if (m instanceof Pair) {
            DataInputStream in = Wire.fields(m);
            int story = in.readInt();
            server.print("story " + story + ": " + client + " chose " + in.readByte());
            return true;
        }
        return false;
    }

    private synchronized String channel(int id) {
        return channels.getOrDefault(id, "world");
    }

    /** Private conversations (type 0) are keyed by the two players; any other type is the own channel. */
    private String key(int id, int type, int target) {
        return type == 0 ? "private:" + Math.min(id, target) + ":" + Math.max(id, target) : channel(id);
    }

    /** Each searching player gets the other searchers sharing a category and the time left. */
    private void sendResults() throws Exception {
        Map<Integer, Set<Integer>> all;
        Map<Integer, Long> since;
        synchronized (this) {
            all = new HashMap<>(searches);
            since = new HashMap<>(started);
        }
        for (Map.Entry<Integer, Set<Integer>> e : all.entrySet()) {
            List<Integer> found = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> o : all.entrySet()) {
                Set<Integer> shared = new HashSet<>(o.getValue());
                shared.retainAll(e.getValue());
                if (!o.getKey().equals(e.getKey()) && !shared.isEmpty()) found.add(o.getKey());
            }
            Wire w = new Wire(400);
            w.out.writeInt(found.size());
            for (int id : found) w.out.writeInt(id);
            w.out.writeLong(SESSION_MS);
            w.out.writeLong(System.currentTimeMillis() - since.get(e.getKey()));
            Message list = w.build();
            for (Client c : server.byId(e.getKey())) c.send(list);
        }
    }

    public boolean onCommand(String[] a) throws Exception {
        if (!a[0].equals("story") || a.length < 5) return false;
        // story <who> <delay s> <image 0-5> <text> [| option | option ...]
        String[] parts = CoreHandler.join(a, 4).split("\\s*\\|\\s*");
        Record page = new Record(0, Integer.parseInt(a[3]), parts[0], 0, 0);
        for (int i = 1; i < Math.max(parts.length, 2); i++) {
            page.keys.addElement(i < parts.length ? parts[i] : "OK");
            page.values.addElement(new Integer(i));
        }
        Group g = new Group(page, ++stories, 0);
        g.count = Integer.parseInt(a[2]);
        server.send(a[1], g);
        server.print("story " + stories + " sent to " + a[1]);
        return true;
    }

    public String help() {
        return "story <who> <delay s> <image 0-5> <text> [| option | option ...] - show a story page; the choice is printed";
    }
}
