/*
 * Carries a named block of bytes. On the wire it is a UTF name, a short flags value, an int length
 * and then exactly length bytes, read and written in that order.
 */
package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class BinaryDataMessage implements Message {
    public String name;
    public short flags;
    public int length;
    public byte[] data;

    public BinaryDataMessage(String name, short flags, int length, byte[] data) {
        this.name = name;
        // the flags argument is not used
        this.flags = 0;
        this.length = length;
        this.data = data;
    }

    public BinaryDataMessage(DataInputStream dataInputStream) throws IOException {
        this.name = dataInputStream.readUTF();
        this.flags = dataInputStream.readShort();
        this.length = dataInputStream.readInt();
        int length = this.length;
        // A negative length is rejected before any buffer is allocated.
        if (length < 0) {
            throw new IOException("Invalid data length: " + length);
        }

        // Any failure while reading the bytes, including a stream that ends too early, surfaces as
        // EOFException carrying the original exception's text.
        try {
            this.data = readData(dataInputStream, length);
        } catch (Exception ex) {
            throw new EOFException(ex.toString());
        }
    }

    private static byte[] readData(DataInputStream in, int length) throws IOException {
        // The buffer starts at no more than 8192 bytes and doubles up to length, so a large
        // declared length is only allocated as data arrives; for length 20000 the sizes are 8192,
        // 16384, then 20000. A length of 0 returns an empty array.
        byte[] result = new byte[Math.min(length, 8192)];
        int pos = 0;
        while (pos < length) {
            if (pos == result.length) {
                byte[] grown = new byte[(int) Math.min((long) length, (long) result.length * 2)];
                System.arraycopy(result, 0, grown, 0, pos);
                result = grown;
            }
            int n = in.read(result, pos, result.length - pos);
            if (n < 0) {
                throw new EOFException();
            }
            pos += n;
        }
        return result;
    }

    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeShort(this.flags);
        dataOutputStream.writeInt(this.length);
        // data must hold at least length bytes.
        dataOutputStream.write(this.data, 0, this.length);
    }
}
