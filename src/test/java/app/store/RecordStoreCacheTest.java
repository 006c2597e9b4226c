package app.store;

import static org.junit.Assert.assertFalse;

import app.net.message.BinaryDataMessage;
import app.testutil.Emulator;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** The resource cache in its record store (one JVM: the cache is a singleton read once). */
public class RecordStoreCacheTest {

    /** Starts the emulator and replaces the cache's record store by one holding these records. */
    static void cacheStoreHolding(byte[]... records) throws Exception {
        Emulator.start();
        try {
            RecordStore.deleteRecordStore("FFCCache");
        } catch (RecordStoreNotFoundException e) {
            // first run
        }
        RecordStore rs = RecordStore.openRecordStore("FFCCache", true);
        for (byte[] r : records) {
            rs.addRecord(r, 0, r.length);
        }
        rs.closeRecordStore();
    }

    @Test
    public void putReturnsWhenTheStoreHasLessThanTheHeadroomFree() throws Exception {
        // the index of a cache created with 50,000 bytes available: nothing used, no entries
        cacheStoreHolding(new byte[] {0, 0, (byte) 0xC3, 0x50, 0, 0, 0, 0, 0, 0, 0, 0});

        Thread put = new Thread(() -> RecordStoreCache.getInstance()
                .put(new BinaryDataMessage("gameclient/res/a.png", (short) 0, 2, new byte[] {1, 2})));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse("put never returned", put.isAlive());
    }
}
