/*
 * Turns a numeric packet type into the matching Message object. create takes the type as an
 * argument and passes the stream to the chosen class's constructor, which reads the packet body;
 * that object's write later emits the same body. Most cases build packets from this package, while
 * the higher codes come from the data and save packages. An unknown type is logged and yields
 * null.
 */
package app.net.packet;

import app.log.LogWriter;
import app.net.message.Message;
import app.net.message.PacketList;
import app.net.packet.state.StatePacket;
import app.net.packet.data.TargetUpdate;
import app.net.packet.data.Group;
import app.net.packet.data.Header;
import app.net.packet.data.ChannelDetails;
import app.net.packet.data.Channel;
import app.net.packet.data.ChatMessage;
import app.net.packet.data.ChatHistory;
import app.net.packet.data.OpenUrl;
import app.net.packet.data.PointsAwarded;
import app.net.packet.data.Option;
import app.net.packet.data.Pair;
import app.net.packet.data.StartParams;
import app.net.packet.data.TrackUpdate;
import app.net.packet.data.Tag;
import app.save.section.Chunk;
import app.save.section.PairBlock;
import app.save.section.SectionList;
import java.io.DataInputStream;
import java.io.IOException;

public final class GamePacketFactory {

      /**
       * Each call builds a new object. The case labels are hex while class comments give decimal
       * ids, so 0x6D here is MapPacket's 109. IOExceptions from the constructors reach the caller,
       * except for type 0x64.
       */
      public final Message create(final short type, final DataInputStream dataInput) throws IOException {
            switch (type) {
                  case 0x6E:
                        return new OptionalStatePacket(dataInput);
                  // NoOpPacket, NullPacket and MarkerPacket are built without the stream, so these
                  // three types read no body bytes.
                  case 0x6F:
                        return new NoOpPacket();
                  case 0x70:
                        return new CountdownPacket(dataInput);
                  case 0x72:
                        return new PacketList(dataInput);
                  case 0x74:
                        return new ValuePacket(dataInput);
                  case 0x75:
                        return new PathPacket(dataInput);
                  case 0x79:
                        return new RecordPacket(dataInput);
                  case 0x7A:
                        return new ModePacket(dataInput);
                  case 0x7B:
                        return new ByteFieldPacket(dataInput);
                  case 0x7C:
                        return new CoordPacket(dataInput);
                  case 0x65:
                        return new VotePacket(dataInput);
                  case 0x66:
                        return new NamedPacket(dataInput);
                  case 0x76:
                        return new TextPacket(dataInput);
                  // 0x77 is 119, the id FlagPacket documents; its constructor ignores the stream.
                  case 0x77:
                        return new FlagPacket(dataInput);
                  case 0x78:
                        return new BytePacket(dataInput);
                  case 0x67:
                        return new StateCountPacket(dataInput);
                  case 0x68:
                        return new NullPacket();
                  case 0x69:
                        return new CompositePacket(dataInput);
                  case 0x6C:
                        return new IntListPacket(dataInput);
                  case 0x6D:
                        return new MapPacket(dataInput);
                  // 0x6B is 107, MarkerPacket's documented id.
                  case 0x6B:
                        return new MarkerPacket();
                  case 0x6A:
                        return new ListPacket(dataInput);
                  case 0x82:
                        return new HeaderOnlyPacket(dataInput);
                  case 0x83:
                        return new VoicePacket(dataInput);
                  case 0x80:
                        return new IntPacket(dataInput);
                  case 0x81:
                        return new StatePacket(dataInput);
                  // 0x85 is 133, AnnouncementPacket's id; it reads the Hit prefix before its own
                  // fields.
                  case 0x85:
                        return new AnnouncementPacket(dataInput);
                  // Codes 500 to 502 build save sections from app.save.section rather than network
                  // packets.
                  case 0x1F4:
                        return new Chunk(dataInput);
                  case 0x1F5:
                        return new SectionList(dataInput);
                  case 0x1F6:
                        return new PairBlock(dataInput);
                  case 0x84:
                        return new NodeUpdate(dataInput);
                  // Only this case catches IOException: a failed ResultPacket read yields null
                  // instead of propagating, which the caller can tell from an unknown type only by
                  // the missing log entry.
                  case 0x64:
                        try {
                              return new ResultPacket(dataInput);
                        } catch (IOException _ex) {
                              return null;
                        }
                  // Codes 350 to 364 (0x15E to 0x16C) map to classes from app.net.packet.data;
                  // 0x162 has no case and falls to default.
                  case 0x15E:
                        return new PointsAwarded(dataInput);
                  case 0x16B:
                        return new ChatMessage(dataInput);
                  case 0x15F:
                        return new TargetUpdate(dataInput);
                  case 0x16C:
                        return new Tag(dataInput);
                  case 0x16A:
                        return new Group(dataInput);
                  case 0x161:
                        return new StartParams(dataInput);
                  case 0x160:
                        return new ChannelDetails(dataInput);
                  case 0x169:
                        return new Option(dataInput);
                  case 0x168:
                        return new Pair(dataInput);
                  case 0x167:
                        return new OpenUrl(dataInput);
                  case 0x163:
                        return new TrackUpdate(dataInput);
                  case 0x164:
                        return new ChatHistory(dataInput);
                  case 0x166:
                        return new Header(dataInput);
                  case 0x165:
                        return new Channel(dataInput);
                  // 0x190 is 400, the only code in that range.
                  case 0x190:
                        return new IdListPacket(dataInput);
                  // An unknown code reads nothing, so that packet's body bytes stay in the stream;
                  // the error is logged with this factory as source and null is returned, which
                  // callers must handle.
                  default:
                        LogWriter.getInstance().error("make() UNKNOWN Transport Packet: " + type, this);
                        return null;
            }
      }
}
