/*
 * Maps message classes to short type codes for writing, and turns a code read from a stream back
 * into a message. One shared instance holds a list of GamePacketFactory listeners. getPacketId
 * tries its built-in table first and falls back to a second table only while at least one listener
 * is registered. readPacket builds the built-in types itself and otherwise asks each listener, in
 * registration order, until one returns a result. A writer puts the code from getPacketId before
 * the packet body so that readPacket can pick the matching constructor.
 */
package app.net.message;

import app.log.LogWriter;
import app.gps.state.SerializedState;
import app.net.packet.ByteFieldPacket;
import app.net.packet.BytePacket;
import app.net.packet.CompositePacket;
import app.net.packet.AnnouncementPacket;
import app.net.packet.CoordPacket;
import app.net.packet.VotePacket;
import app.net.packet.GamePacketFactory;
import app.net.packet.PathPacket;
import app.net.packet.HeaderOnlyPacket;
import app.net.packet.IdListPacket;
import app.net.packet.IntPacket;
import app.net.packet.MapPacket;
import app.net.packet.MarkerPacket;
import app.net.packet.ModePacket;
import app.net.packet.NamedPacket;
import app.net.packet.NoOpPacket;
import app.net.packet.NodeUpdate;
import app.net.packet.NullPacket;
import app.net.packet.OptionalStatePacket;
import app.net.packet.VoicePacket;
import app.net.packet.RecordPacket;
import app.net.packet.ResultPacket;
import app.net.packet.StateCountPacket;
import app.net.packet.ValuePacket;
import app.net.packet.CountdownPacket;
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
import java.util.Vector;

/**
 * 
 * A factory for message packets. 
 * 
 */
public final class PacketFactory {
    
	// singleton members
	private static volatile PacketFactory instance = null;
	/**
	 * Guards the one-time creation of the instance in getInstance.
	 */
	private static Object LOCK = new Object();
	
	/** List of PacketFactory listeners */
	private Vector listeners;
	
	// Singleton
	private PacketFactory() {
		this.listeners = new Vector();
	}
	
	/**
	 * Get singleton.
	 * 
	 * @return PacketFactory
	 */
	public static PacketFactory getInstance() {
		
		// This is double-checked creation. The outer test skips the lock once the instance exists.
		// The inner test stops two threads that both saw null from building two factories. The
		// volatile field makes the finished object visible to other threads.
		if(PacketFactory.instance == null) {
			synchronized(PacketFactory.LOCK) {
				if(PacketFactory.instance == null) {
					PacketFactory.instance = new PacketFactory();
				}		
			}
		}
		return PacketFactory.instance;
	}

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 */
	public final void addListener(GamePacketFactory listener) {
		// This class keeps duplicates and offers no removal, so a listener added twice is asked
		// twice by readPacket.
		listeners.addElement(listener);
	}
	
	/**
     * Gets packet identifier.
     * 
     * @param packet Packet to identify
     * @return Packet Id
     */
    public final short getPacketId(Message packet) {
        // Codes are chosen by instanceof tests in order, and the first match wins; for example, a
        // DataPacket yields 10 and a FlagPacket yields 17.
        int id;

        if (packet instanceof TimestampPacket)          id = 1;
        else if (packet instanceof StringMessage)       id = 2;
        else if (packet instanceof DeviceInfoMessage)   id = 3;
        else if (packet instanceof ReplyPacket)         id = 4;
        else if (packet instanceof BooleanMessage)      id = 5;
        else if (packet instanceof TextMessage)        	id = 8;
        else if (packet instanceof DataPacket)        	id = 10;
        else if (packet instanceof GpsPositionMessage)  id = 9;
		else if (packet instanceof GameStateMessage)    id = 11;
        else if (packet instanceof LabelMessage)        id = 12;
        else if (packet instanceof BinaryDataMessage)   id = 13;
        else if (packet instanceof TextPacket)          id = 14;
        else if (packet instanceof PingPacket)          id = 15;
        else if (packet instanceof FlagsMessage)        id = 16;
        else if (packet instanceof FlagPacket)          id = 17;
        else if (packet instanceof TransformUpdate)     id = 19;
        else if (packet instanceof ListPacket)          id = 23;
        else if (packet instanceof IntListPacket)		id = 22;
        else if (packet instanceof SerializedState)     id = 20;
        else if (packet instanceof ShortStringMessage)  id = 21;
		else {
			// -1 marks a class missing from the built-in table, and it is what lets the listener
			// loop run.
			id = -1;
		}

		// The loop runs only while no code has been found and a listener remains. The listener
		// serves only as the log target, so the second table gives the same code whichever
		// listener is current. With no listeners registered, every class outside the built-in
		// table yields -1.
		for(int i=0; i<listeners.size() && id == -1; i++) {
			GamePacketFactory listener = (GamePacketFactory) listeners.elementAt(i);
			// ids of the transport packets known while listeners are registered
			if(packet instanceof ResultPacket)				id = 100;
			else if(packet instanceof VotePacket)			id = 101;
			else if(packet instanceof CountdownPacket) 		id = 112;
			else if(packet instanceof PacketList) 		id = 114;
			else if(packet instanceof ValuePacket)			id = 116;
			else if(packet instanceof PathPacket)			id = 117;
			else if(packet instanceof app.net.packet.TextPacket)	id = 118;
			else if(packet instanceof app.net.packet.FlagPacket) id = 119;
			else if(packet instanceof BytePacket) id = 120;
			else if(packet instanceof RecordPacket) id = 121;
			else if(packet instanceof ModePacket) id = 122;
			else if(packet instanceof ByteFieldPacket) id = 123;
			else if(packet instanceof HeaderOnlyPacket) 	id = 130;
			else if(packet instanceof VoicePacket)        id = 131;
			else if(packet instanceof NodeUpdate)         id =  132;
			else if(packet instanceof AnnouncementPacket) 			id = 133;
			else if(packet instanceof NamedPacket)         id = 102;
			else if(packet instanceof StateCountPacket)    id = 103;
			else if(packet instanceof NullPacket)          id = 104;
			else if(packet instanceof CompositePacket)     id = 105;
			else if(packet instanceof app.net.packet.ListPacket) id = 106;
			else if(packet instanceof MarkerPacket)          id = 107;
			else if(packet instanceof app.net.packet.IntListPacket) id = 108;
			else if(packet instanceof MapPacket) id = 109;
			else if(packet instanceof OptionalStatePacket) id = 110;
			else if(packet instanceof NoOpPacket)			id = 111;
			else if(packet instanceof CoordPacket) id = 124;
			else if(packet instanceof IntPacket) id = 128;
			else if(packet instanceof StatePacket) 		id = 129;
			
			else if(packet instanceof StartParams)         id = 353;
			else if(packet instanceof Header)         id =  358;
			else if(packet instanceof TrackUpdate)         id = 355;
			else if(packet instanceof Option)         id =  361;
			else if(packet instanceof Group)         id = 362;
			else if(packet instanceof Pair)         id =  360;
			else if(packet instanceof IdListPacket)         id =  400;
			else if(packet instanceof Channel)         id =  357;
			else if(packet instanceof ChatMessage)         id =  363;
			else if(packet instanceof Tag)         id =  364;
			else if(packet instanceof ChatHistory)         id =  356;
			else if(packet instanceof PointsAwarded)         id =  350;
			else if(packet instanceof TargetUpdate)         id =  351;
			
			else if(packet instanceof Chunk)         id =  500;
			else if(packet instanceof SectionList)         id =  501;
			else if(packet instanceof PairBlock)         id =  502;
			else if(packet instanceof OpenUrl)         id =  359;
			else if(packet instanceof ChannelDetails)         id =  352;
			
			else {
				// Because the loop continues while id stays -1, an unknown class is logged once
				// per registered listener.
				LogWriter.getInstance().error("getID() UNKNOWN Transport Packet: " + packet.getClass().getName(), listener);
				id = -1;
			}
		}
        
        // Each code fits in a short. -1 is returned for any unknown class, and the built-in switch
        // in readPacket has no case for it.
        return (short) id;
    }

	/**
	 * Reads a packet using the passed stream.
	 * 
	 * @param ds DataInputStream
	 * @return Packet
	 * @throws IOException
	 */
	public final Message readPacket(DataInputStream ds) throws IOException {
		
        // The result stays null if neither the switch nor any listener knows the code.
        Message ret = null;		// the resulting object
        // The two-byte code comes first, matching what a writer emits from getPacketId before the
        // body.
        short type = ds.readShort();	// typecode of packet
        
		// Each case must match the code that getPacketId gives the same class; for example, code
		// 22 builds an IntListPacket, which getPacketId maps back to 22. A code with no case
		// leaves ret null.
		switch (type) {
		
	        // Each constructor consumes its own body from ds, which leaves the stream at the start
	        // of the next record.
	        case 23: ret = new ListPacket(ds); break;
	        case 19: ret = new TransformUpdate(ds); break;
	        case 20: ret = new SerializedState(ds); break;
	        case 21: ret = new ShortStringMessage(ds); break;
	        case 22: ret = new IntListPacket(ds); break;

	        case 9: ret = new GpsPositionMessage(ds); break;
	        case 8: ret = new TextMessage(ds); break;
	        case 4: ret = new ReplyPacket(ds); break;
	        case 3: ret = new DeviceInfoMessage(ds); break;
	
	        case 10: ret = new DataPacket(ds); break;
	        case 11: ret = new GameStateMessage(ds); break;
	        case 12: ret = new LabelMessage(ds); break;
	        case 13: ret = new BinaryDataMessage(ds); break;
	        case 14: ret = new TextPacket(ds); break;
	        case 15: ret = new PingPacket(ds); break;
	        case 16: ret = new FlagsMessage(ds); break;
	        case 17:  ret = new FlagPacket(ds); break;
	        case 1 : ret = new TimestampPacket(ds); break;
	        case 5 : ret = new BooleanMessage(ds); break;
	        case 2 : ret = new StringMessage(ds); break;
		}
		// additional listener notification
		for(int i=0; i<this.listeners.size() && ret == null; i++) {
			GamePacketFactory listener = (GamePacketFactory) this.listeners.elementAt(i);
			// The first non-null result ends the loop. A listener that reads bytes and then
			// returns null leaves the next listener starting in the middle of the body.
			ret = listener.create(type, ds);
		}
        // A null here means no one knew the type, and that type's body is still unread in ds.
        return ret;
	}

}
