/*
 * Holds connection settings for a device: name, address, port, protocol number, secure flag, host,
 * user, password and timeout. The stream constructor and write() use the same field order, so a
 * written message reads back field for field.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DeviceInfoMessage implements Message {
    private int port;
    private String address;
    private String name;
    private String host;
    private String user;
    private String password;
    private boolean secure;
    private int protocol;
    private int timeout;

    public DeviceInfoMessage(String deviceName, String deviceAddress, int port, int protocol, boolean secure, String host, String user, String password, int timeout) {
        this.name = deviceName;
        this.address = deviceAddress;
        this.port = port;
        // the protocol argument is not used; 12 is always sent
        this.protocol = 12;
        this.secure = secure;
        this.host = host;
        this.user = user;
        this.password = password;
        this.timeout = timeout;
    }

    public DeviceInfoMessage(DataInputStream dataInputStream) throws IOException {
        // The field order here must match write() exactly, or every field after the first mismatch
        // is misread.
        this.name = dataInputStream.readUTF();
        this.address = dataInputStream.readUTF();
        this.port = dataInputStream.readInt();
        this.protocol = dataInputStream.readInt();
        this.secure = dataInputStream.readBoolean();
        this.host = dataInputStream.readUTF();
        this.user = dataInputStream.readUTF();
        this.password = dataInputStream.readUTF();
        this.timeout = dataInputStream.readInt();
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes,
        // and NullPointerException when it is null.
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeInt(this.port);
        dataOutputStream.writeInt(this.protocol);
        dataOutputStream.writeBoolean(this.secure);
        dataOutputStream.writeUTF(this.host);
        dataOutputStream.writeUTF(this.user);
        dataOutputStream.writeUTF(this.password);
        dataOutputStream.writeInt(this.timeout);
    }
}
