/*
 * Checks the message wire format from both ends. For each class the client sends, the id
 * PacketFactory gives it is written as a short ahead of the body, and readPacket must build the
 * same class from that id and leave no bytes over. A second test writes single messages and reads
 * them back through their stream constructors to compare values. A third checks that reading a
 * PacketList with an entry that cannot be sized ends in IOException instead of returning.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import app.net.message.GpsPosition;
import app.net.message.Message;
import app.net.message.PacketFactory;
import app.net.message.PacketList;
import app.net.message.PositionGame;
import app.net.message.TimestampPacket;
import app.net.message.PingPacket;
import app.net.packet.ColorValue;
import app.net.packet.VotePacket;
import app.net.packet.PathPacket;
import app.net.packet.ModePacket;
import app.net.packet.NullPacket;
import app.net.packet.VoicePacket;
import app.net.packet.RecordPacket;
import app.net.packet.SentinelPacket;
import app.net.packet.TextPacket;
import app.net.packet.data.TargetUpdate;
import app.net.packet.data.Group;
import app.net.packet.data.Channel;
import app.net.packet.data.ChatMessage;
import app.net.packet.data.Pair;
import app.net.packet.data.Tag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The id a message is sent under is the id the reading side builds the same class from. */
public class PacketTableTest {

    @Test
    public void everyMessageTheClientSendsIsReadBackAsTheSameClass() throws Exception {
        PacketFactory factory = PacketFactory.getInstance();
        // The shared factory gets GamePacketFactory as a listener before anything is read back;
        // the third test does the same, since either test may run first.
        factory.addListener(new app.net.packet.GamePacketFactory());
        Message[] sent = {new Pair(3, 4), new Tag(1001, (byte) 0, 1002, "bob"), new Channel((byte) 2, "a", "b"),
                new TargetUpdate(7, new PositionGame(5, 6)), new ChatMessage(1001, (byte) 1, 0, "hi", "key"), new VotePacket(1),
                new ModePacket((byte) 0), new PathPacket(2, new PositionGame(5, 6)),
                new RecordPacket(2, new ColorValue(true, 10, 60)), new TextPacket(2, 0, "hello"), new NullPacket(),
                new VoicePacket(2, -2, "amr", new byte[] {1, 2})};
        for (Message m : sent) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The frame is the short id followed by the body from write, and readPacket is given
            // the whole frame.
            out.writeShort(factory.getPacketId(m));
            m.write(out);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Message read = factory.readPacket(in);
            // The class name is the failure message; a null result is compared as a null class, so
            // an unknown id fails the assertion instead of throwing NullPointerException.
            assertSame(m.getClass().getSimpleName(), m.getClass(), read == null ? null : read.getClass());
            // A result of 0 means the read consumed exactly what write produced, so a reader that
            // stops short of the writer fails here even when the class matched.
            assertEquals(m.getClass().getSimpleName() + " leaves bytes unread", 0, in.available());
        }
    }

    /**
     * Writes only m's body, with no id in front, and returns a stream over those bytes for
     * constructors that read a single body.
     */
    private static DataInputStream written(Message m) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        m.write(new DataOutputStream(bytes));
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void valuesSurviveTheRoundTrip() throws Exception {
        GpsPosition midnight = new GpsPosition(52533300, 13198500);
        // Time 0 must format as 000000.000, and that string must still parse back to 0 after a
        // write and a read.
        midnight.gpsTime = GpsPosition.formatTime(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        midnight.write(new DataOutputStream(bytes));
        GpsPosition read = new GpsPosition(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("000000.000", read.gpsTime);
        assertEquals(0, GpsPosition.parseTime(read.gpsTime));

        assertEquals(5, new Group(new Vector(), 1, 5).count);
        // The count of 5 given to the constructor must come through a write and a read by the
        // stream constructor.
        assertEquals(5, new Group(written(new Group(new Vector(), 1, 5))).count);

        PingPacket ping = new PingPacket();
        // Setting the flag and then clearing it makes sure the cleared state, not just the
        // default, is what gets written.
        ping.setFlag(true);
        ping.setFlag(false);
        assertFalse("a cleared ping flag is sent as set", new PingPacket(written(ping)).getFlag());
        TimestampPacket stamp = new TimestampPacket();
        stamp.setFlag(true);
        stamp.setFlag(false);
        assertFalse("a cleared timestamp flag is sent as set", new TimestampPacket(written(stamp)).getFlag());
    }

    @Test
    public void aListEntryOfUnknownTypeEndsTheRead() throws Exception {
        PacketFactory.getInstance().addListener(new app.net.packet.GamePacketFactory());
        PacketList list = new PacketList();
        // The sentinel comes first, so the reader meets an entry it cannot size before it reaches
        // the NullPacket.
        list.addElement(new SentinelPacket());
        list.addElement(new NullPacket());
        DataInputStream in = written(list);
        try {
            new PacketList(in);
            fail("a list with an entry of unknown length was read as " + in.available() + " bytes short");
        } catch (IOException expected) {
        }
    }
}
