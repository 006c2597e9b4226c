/*
 * Holds one cache index entry (last access time, key, record id, size), built either by reading a
 * data stream or from given values stamped with the current time.
 */
package app.store;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Entry in the index of the record store cache.
 */
public final class CacheEntry {

    public long lastAccess;
    public String key;
    public int recordId;
    public int size;

    /**
     * Reads fields as long, UTF, int, int; stored index data must use that exact order.
     */
    public CacheEntry(DataInputStream dataStream)
        throws IOException {
        lastAccess = dataStream.readLong();
        key = dataStream.readUTF();
        recordId = dataStream.readInt();
        size = dataStream.readInt();
    }

    public CacheEntry(String key, int recordId, int size) {
        lastAccess = System.currentTimeMillis();
        this.key = key;
        this.recordId = recordId;
        this.size = size;
    }
}
