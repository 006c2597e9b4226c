/*
 * Reads a match set-up from a stream in a fixed order and writes it back in that same order, so
 * any change to one method must be mirrored in the other. Players and hits are count-prefixed
 * lists; each hit is a full packet, written after its short id from PacketFactory.
 */
package app.net.packet;

import app.net.message.CoordinateTransform;
import app.net.message.Message;
import app.net.message.PacketFactory;
import app.net.message.PositionGame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The set-up of a match: play area, match settings, coordinate transform, own node id, players
 * (ImagePair), clock, focus point and the hits that happened so far.
 */
public final class MatchSetup {
    /** Match length and refresh interval in seconds, play-area centre and radius. */
    public static final class Config {
        public int totalSeconds;
        public int refreshInterval;
        public PositionGame width;
        public int height;
    }

    /** A point to head for and its level. */
    public static final class Focus {
        public PositionGame position;
        public int level;
    }

    public Config config;
    public ConfigBlock cameraFilter;
    public CoordinateTransform converter;
    public int playerId;
    /**
     * Holds ImagePair entries; write casts each element, so anything else fails there.
     */
    public Vector nodes;
    public ColorValue clock;
    public Focus focus;
    /**
     * Holds Message objects as returned by PacketFactory.readPacket.
     */
    public Vector hits;

    public MatchSetup(final DataInputStream in) throws IOException {
        this.config = new Config();
        this.config.totalSeconds = in.readInt();
        this.config.refreshInterval = in.readInt();
        this.config.width = new PositionGame(in);
        this.config.height = in.readInt();
        this.cameraFilter = new ConfigBlock(in);
        this.converter = new CoordinateTransform(in);
        // Written with writeByte, so only ids from -128 to 127 round-trip.
        this.playerId = in.readByte();
        this.nodes = new Vector();
        // A count of zero or less leaves the list empty.
        for (int n = in.readInt(); n > 0; n--) {
            this.nodes.addElement(new ImagePair(in));
        }
        this.clock = new ColorValue(in);
        this.focus = new Focus();
        this.focus.position = new PositionGame(in);
        this.focus.level = in.readShort();
        this.hits = new Vector();
        for (int n = in.readInt(); n > 0; n--) {
            // The write loop puts a short id from getPacketId before each body, the layout
            // readPacket must take here for a round trip.
            this.hits.addElement(PacketFactory.getInstance().readPacket(in));
        }
    }

    public final void write(final DataOutputStream out) throws IOException {
        out.writeInt(this.config.totalSeconds);
        out.writeInt(this.config.refreshInterval);
        this.config.width.write(out);
        out.writeInt(this.config.height);
        this.cameraFilter.write(out);
        this.converter.write(out);
        out.writeByte(this.playerId);
        // Counts are written from the current list sizes, so adding or removing elements before
        // write keeps each prefix correct.
        out.writeInt(this.nodes.size());
        for (int i = 0; i < this.nodes.size(); i++) {
            ((ImagePair) this.nodes.elementAt(i)).write(out);
        }
        this.clock.write(out);
        this.focus.position.write(out);
        out.writeShort(this.focus.level);
        out.writeInt(this.hits.size());
        for (int i = 0; i < this.hits.size(); i++) {
            Message hit = (Message) this.hits.elementAt(i);
            out.writeShort(PacketFactory.getInstance().getPacketId(hit));
            hit.write(out);
        }
    }
}
