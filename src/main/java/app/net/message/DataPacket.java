/*
 * Carries a text with integer latitude and longitude, plus an identifier string and an int
 * timestamp. The stream constructor reads the five fields in exactly the order write emits them,
 * so the two must change together.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket implements Message {

	private String text;
	private int latitude, longitude;
	private int timestamp;
	private String imei;
	
	public DataPacket(String text, int lat, int lon) {
		this.text = text;
		this.latitude = lat;
		this.longitude = lon;
		// A packet built locally sends an empty identifier and a timestamp of -1 unless these are
		// changed.
		this.imei = new String();
		this.timestamp = -1;
	}
	
    public DataPacket(DataInputStream ds) throws IOException {
       	this.text = ds.readUTF();
       	this.latitude = ds.readInt();
       	this.longitude = ds.readInt();
       	this.imei = ds.readUTF();
       	this.timestamp = ds.readInt();
    }

	// ----------------------------------------------------------- DataStream
	
    public final void write(DataOutputStream ds) throws IOException {
       	ds.writeUTF(this.text);
    	ds.writeInt(this.latitude);
    	ds.writeInt(this.longitude);
    	ds.writeUTF(this.imei);
    	ds.writeInt(this.timestamp);
    }
}
