package app.store;

import app.log.LogWriter;
import app.net.message.BinaryDataMessage;
import app.net.message.LabelMessage;
import app.engine.Engine;
import app.engine.event.CallbackBatch;
import app.engine.event.SendEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <p>
 * Record store backed cache of binary data messages.
 */
public final class RecordStoreCache {

    /**
     * Record 1 of this store is the index: freeBytes, usedBytes, entry count, then each entry as
     * lastAccess, key, recordId, size. Every other record is one cached message body.
     */
    private static final String CACHE_NAME = "FFCCache";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes of cached data at most.
     */
    private static final int MAX_CACHE_SIZE = 2 * 1024 * 1024;
    /**
     * put keeps at least 102,400 bytes between freeBytes and usedBytes.
     */
    private static final int CACHE_FREE_THRESHOLD = 100 * 1024;

    private static RecordStoreCache instance = null;
    private static Object lock = new Object();

    private RecordStore store;
    private int freeBytes;
    private int usedBytes;
    private Hashtable entries;

    private Hashtable pendingCallbacks = new Hashtable();

    private static boolean enabled = true;



    /**
     * If the existing index cannot be read, loadIndex leaves store null. Any leftover store is
     * then deleted and a new one created, so the index added below is the first record and gets ID
     * 1, which loadIndex and saveIndex rely on.
     */
    private RecordStoreCache() {
        if (enabled) {

            loadIndex();

            if (store == null) {
                try {
                    RecordStore.deleteRecordStore(CACHE_NAME);
                }
                catch (RecordStoreNotFoundException e) {
                    // ignore
                }
                catch (RecordStoreException e) {
                    // ignore
                }
                try {
                    store = RecordStore.openRecordStore(CACHE_NAME, true);
                    // Taken once, when the store is created. After that it is only read back from
                    // the index and never measured again.
                    freeBytes = store.getSizeAvailable();
                    usedBytes = 0;
                    entries = new Hashtable();
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(byteStream);
                    dataStream.writeInt(freeBytes);
                    dataStream.writeInt(0);
                    // empty index, no entries yet
                    dataStream.writeInt(0);
                    byte[] data = byteStream.toByteArray();
                    dataStream.close();
                    store.addRecord(data, 0, data.length);
                }
                // Without a store and its index the cache is turned off: fetch then always asks the
                // server and put stores nothing.
                catch (RecordStoreFullException e) {
                    LogWriter.getInstance().error("RecordStoreFullException " + e.getMessage(), this);
                    enabled = false;
                }
                catch (RecordStoreNotFoundException e) {
                    // should not occur in this case
                    enabled = false;
                }
                catch (RecordStoreException e) {
                    LogWriter.getInstance().error("RecordStoreException " + e.getMessage(), this);
                    enabled = false;
                }
                catch (IOException e) {
                    LogWriter.getInstance().error("IOException " + e.getMessage(), this);
                    enabled = false;
                }
            }
        }
    }



    /**
     * Opening with create set to false throws RecordStoreNotFoundException on the first run. Every
     * failure closes the store and sets it to null so the constructor rebuilds the cache.
     */
    private void loadIndex() {
        try {
            store = RecordStore.openRecordStore(CACHE_NAME, false);
            entries = new Hashtable();
            byte[] indexData = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(indexData);
            DataInputStream dataStream = new DataInputStream(byteStream);
            freeBytes = dataStream.readInt();
            usedBytes = dataStream.readInt();
            int n = dataStream.readInt();
            for (int i = 0 ; i < n ; i++) {
                CacheEntry entry = new CacheEntry(dataStream);
                entries.put(entry.key, entry);
            }
        }
        catch (RecordStoreFullException e) {
            LogWriter.getInstance().error("RecordStoreFullException " + e.getMessage(), this);
            closeStore();
        }
        catch (RecordStoreNotFoundException e) {
            // ignore;
            store = null;
        }
        catch (RecordStoreException e) {
            LogWriter.getInstance().error("RecordStoreException " + e.getMessage(), this);
            closeStore();
        }
        catch (IOException e) {
            LogWriter.getInstance().error("IOException " + e.getMessage(), this);
            closeStore();
        }
    }

    /**
     * Closes a store whose index could not be read, so the constructor can delete it, and sets
     * store to null.
     */
    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (RecordStoreException e) {
                // ignore
            }
        }
        store = null;
    }



    public static RecordStoreCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordStoreCache();
                }
            }
        }
        return instance;
    }


    /**
     * A hit is delivered through a task posted to the engine, not by calling the callback
     * directly. The new lastAccess lives only in memory until the next saveIndex.
     */
    public final void fetch(String name, CacheCallback callback) {
        boolean isRecordContainsMessage = false;

        if (enabled) {
            CacheEntry entry = (CacheEntry) entries.get(name);
            if (entry != null) {
                try {
                    byte[] record = store.getRecordSize(entry.recordId) == 0 ? new byte[0] : store.getRecord(entry.recordId);
                    BinaryDataMessage binaryMessage = new BinaryDataMessage(name, (short) 0, record.length, record);
                    Vector callbacks = new Vector();
                    callbacks.addElement(callback);
                    Engine.getInstance().post(new CallbackBatch(binaryMessage, callbacks));
                    isRecordContainsMessage = true;
                    entry.lastAccess = System.currentTimeMillis();
                }
                catch (RecordStoreNotOpenException e) {
                    LogWriter.getInstance().error("RecordStoreNotOpenException " + e.getMessage(), this);
                }
                catch (InvalidRecordIDException e) {
                    LogWriter.getInstance().error("InvalidRecordIDException " + e.getMessage(), this);
                }
                catch (RecordStoreException e) {
                    LogWriter.getInstance().error("RecordStoreException " + e.getMessage(), this);
                }
            }
        }

        //
        // not cached: queue the callback and request the data once per name
        //
        if (!isRecordContainsMessage) {

            // Misses for the same name share one list, so only the first miss posts a
            // SendEvent. Later callers just wait for put.
            Vector callbacks = (Vector) pendingCallbacks.get(name);
            if (callbacks == null) {
                callbacks = new Vector();
                pendingCallbacks.put(name, callbacks);
                Engine.getInstance().post(new SendEvent(new LabelMessage(name)));
            }
            callbacks.addElement(callback);
        }
    }

    /**
     * Only messages with flags 0 are stored. Pending callbacks for the name are delivered either
     * way.
     */
    public final void put(BinaryDataMessage binaryMessage) {
        if (enabled && binaryMessage.flags == 0) {
            int recordId;
            // Evicts least recently used entries until addRecord succeeds. When even the empty
            // cache cannot take the data, it is not stored.
            while ((recordId = writeRecord(binaryMessage.data, binaryMessage.data.length)) == -1 && entries.size() > 0) {
                evict();
            }
            if (recordId != -1) {
                CacheEntry entry = new CacheEntry(binaryMessage.name, recordId, binaryMessage.data.length);
                entries.put(binaryMessage.name, entry);
                usedBytes += entry.size;
                // Evicts until usedBytes is at most 2 MiB and at least 100 KiB of headroom remains, or
                // the cache is empty. The new entry has the newest lastAccess, so older entries go first.
                while ((usedBytes > MAX_CACHE_SIZE || freeBytes - usedBytes < CACHE_FREE_THRESHOLD) && entries.size() > 0) {
                    evict();
                }
                // The index grows with every entry, so writing it can fail for lack of space; each
                // eviction makes it smaller, until none is left.
                while (!saveIndex() && entries.size() > 0) {
                    evict();
                }
            }
        }


        //
        // process waiting callbacks
        //
        Vector callbacks = (Vector) pendingCallbacks.get(binaryMessage.name);
        if (callbacks != null) {
            Engine.getInstance().post(new CallbackBatch(binaryMessage, callbacks));
            // Removed once handed off, so a later miss for this name starts a new request.
            pendingCallbacks.remove(binaryMessage.name);
        }

    }




    /**
     * Returns the new record ID, or -1 on any store failure so put can evict and try again.
     */
    private int writeRecord(byte[] data, int size) {
        try {
            return store.addRecord(data, 0, size);
        }
        catch (RecordStoreNotOpenException e) {
            LogWriter.getInstance().error("RecordStoreNotOpenException " + e.getMessage(), this);
        }
        catch (RecordStoreFullException e) {
            LogWriter.getInstance().error("RecordStoreFullException " + e.getMessage(), this);
        }
        catch (RecordStoreException e) {
            LogWriter.getInstance().error("RecordStoreException " + e.getMessage(), this);
        }
        return -1;
    }




    /**
     * Linear scan for the smallest lastAccess; on a tie the entry enumerated first is kept. Does
     * nothing when the cache is empty.
     */
    private void evict() {
        // removes the least recently accessed entry
        CacheEntry last = null;
        for (Enumeration e = entries.elements() ; e.hasMoreElements() ; ) {
            CacheEntry entry = (CacheEntry) e.nextElement();
            if (last == null) {
                last = entry;
            }
            else if (entry.lastAccess < last.lastAccess) {
                last = entry;
            }
        }
        if (last != null) {
            try {
                store.deleteRecord(last.recordId);
            }
            catch (RecordStoreNotOpenException e) {
                // ignore
            }
            catch (InvalidRecordIDException e) {
                // ignore
            }
            catch (RecordStoreException e) {
                // ignore
            }
            // The entry leaves the index and usedBytes even when deleting its record failed.
            entries.remove(last.key);
            usedBytes -= last.size;
        }
    }




    /**
     * Overwrites record 1 in the format loadIndex and the CacheEntry reader expect. Returns false
     * on any failure so put can evict and retry.
     */
    private boolean saveIndex() {
        // FIXME - need to keep a certain amount of free space to be able to save the index
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt(freeBytes);
            dataStream.writeInt(usedBytes);
            dataStream.writeInt(entries.size());
            for (Enumeration e = entries.elements() ; e.hasMoreElements() ; ) {
                CacheEntry entry = (CacheEntry) e.nextElement();
                dataStream.writeLong(entry.lastAccess);
                dataStream.writeUTF(entry.key);
                dataStream.writeInt(entry.recordId);
                dataStream.writeInt(entry.size);
            }
            byte[] indexData = byteStream.toByteArray();
            dataStream.close();
            store.setRecord(1, indexData, 0, indexData.length);
        }
        catch (IOException e) {
            return false;
        }
        catch (RecordStoreNotOpenException e) {
            return false;
        }
        catch (InvalidRecordIDException e) {
            return false;
        }
        catch (RecordStoreFullException e) {
            return false;
        }
        catch (RecordStoreException e) {
            return false;
        }
        return true;
    }
}
