/*
 * Holds one profile entry that ListPacket reads and writes; it does not implement Message and gets
 * no type code of its own. The stream constructor reads ten fields in the order write emits them,
 * so the two must change together. Fields that the two-argument constructor does not set keep
 * their declared defaults, such as theme "blue", locale "de", rank -1 and enabled false.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProfileRecord {

	private String name = "";
	private int id = -1;
	private String tag = "";
	private int level = 0;
	private String category = "";
	private String theme = "blue";
	private int count = 0;
	private int rank = -1;
	private String locale = "de";
	private boolean enabled = false;

	public ProfileRecord(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * The mix of readInt, readUTF and readBoolean calls must line up with write, or every field
	 * after the first mismatch is read from the wrong bytes.
	 */
	public ProfileRecord(DataInputStream di) throws IOException {
			id = di.readInt();
			name = di.readUTF();
			tag = di.readUTF();
			level = di.readInt();
			category = di.readUTF();
			theme = di.readUTF();
			count = di.readInt();
			rank = di.readInt();
			locale = di.readUTF();
			enabled = di.readBoolean();
	}

	// ----------------------------------------------------------- DataStream

    public final void write(DataOutputStream os) throws IOException {
    	
    		// Locking on the record turns the ten writes into one unit with respect to the getters
    		// that use the same monitor.
    		synchronized (this) {
    			os.writeInt(id);
    			os.writeUTF(name);
    			os.writeUTF(tag);
    			os.writeInt(level);
    			os.writeUTF(category);
    			os.writeUTF(theme);
    			os.writeInt(count);
    			os.writeInt(rank);
    			os.writeUTF(locale);
    			os.writeBoolean(enabled);
			}    			
    }

    // ----------------------------------------------------------- read/write
    
    

    public final String getName() {
    	return(name);
    }
    
    public final int getId() {
    	return(id);
    }
    
	public final String getTag() {
		synchronized (this) {
			return(tag);
		}
	}

	public final int getLevel() {
		synchronized (this) {
			return(level);
		}
	}

	public final String getCategory() {
		synchronized (this) {
			return(category);
		}
	}

	public final String getTheme() {
		synchronized (this) {
			return(theme);
		}
	}


    public final boolean isEnabled() {
		synchronized (this) {
			return(enabled);
		}
    }
    
}
