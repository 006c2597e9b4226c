/*
 * Describes an entry with major and minor codes, a text, a weight, parallel key and value lists,
 * and an extent. Three constructors build it locally with zero, one, or one or two key/value
 * pairs; the stream constructor decodes the compact form, where each number is a single signed
 * byte and each list is preceded by its own byte count.
 */
package app.net.packet.data;

import app.net.message.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Record implements Message {
    public int major;
    public int minor;
    public String text;
    public Vector keys;
    public Vector values;
    public int weight;
    public int extent;

    /**
     * major is always 0 here; the first argument is not stored, caption goes into minor and value
     * into weight.
     */
    public Record(int minor, int caption, String key, int value, int extent) {
        this.major = 0;
        this.minor = caption;
        this.text = key;
        this.weight = value;
        this.keys = new Vector();
        this.values = new Vector();
        this.extent = extent;
    }

    /**
     * Same mapping as the previous constructor, with one key/value pair; secondValue is boxed as
     * an Integer so the vector can hold it.
     */
    public Record(int minor, int caption, String key, int value, String secondKey, int secondValue, int extent) {
        this.major = 0;
        this.minor = caption;
        this.text = key;
        this.weight = value;
        this.keys = new Vector();
        this.keys.addElement(secondKey);
        this.values = new Vector();
        this.values.addElement(new Integer(secondValue));
        this.extent = extent;
    }

    /**
     * Unlike the shorter constructors, the first argument is stored as major.
     */
    public Record(int minor, int caption, String key, int value, String secondKey, int secondValue, String thirdKey, int thirdValue, int extent) {
        this.major = minor;
        this.minor = caption;
        this.text = key;
        this.weight = value;
        this.keys = new Vector();
        this.keys.addElement(secondKey);
        this.values = new Vector();
        this.values.addElement(new Integer(secondValue));
        // the second key/value pair is optional
        if (thirdKey != null && !thirdKey.equals("")) {
            this.keys.addElement(thirdKey);
            this.values.addElement(new Integer(thirdValue));
        }
        this.extent = extent;
    }

    public Record(DataInputStream stream) throws IOException {
        // major, minor, weight and extent are each one signed byte on the wire, so values outside
        // -128 to 127 change; weight 300 comes back as 44.
        this.major = stream.readByte();
        this.minor = stream.readByte();
        this.text = stream.readUTF();
        this.weight = stream.readByte();
        byte keyCount = stream.readByte();
        this.keys = new Vector();
        for (int i = 0; i < keyCount; i++) {
            this.keys.addElement(stream.readUTF());
        }
        // Values carry their own count, so the two lists are read independently of each other's
        // length.
        byte valueCount = stream.readByte();
        this.values = new Vector();
        for (int i = 0; i < valueCount; i++) {
            this.values.addElement(new Integer(stream.readByte()));
        }
        this.extent = stream.readByte();
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.major);
        stream.writeByte(this.minor);
        stream.writeUTF(this.text);
        stream.writeByte(this.weight);
        int keyCount = this.keys.size();
        stream.writeByte(keyCount);
        for (int i = 0; i < keyCount; i++) {
            // Every key must be a String, or the cast throws ClassCastException.
            stream.writeUTF((String) this.keys.elementAt(i));
        }
        int valueCount = this.values.size();
        stream.writeByte(valueCount);
        for (int i = 0; i < valueCount; i++) {
            // byteValue keeps the low eight bits to match the single readByte above; -1
            // round-trips, but 255 comes back as -1.
            stream.writeByte(((Integer) this.values.elementAt(i)).byteValue());
        }
        stream.writeByte(this.extent);
    }
}
