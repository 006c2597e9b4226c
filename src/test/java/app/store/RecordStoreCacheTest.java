package app.store;

import static org.junit.Assert.assertFalse;

import app.net.message.BinaryDataMessage;
import app.testutil.Emulator;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** The resource cache in its record store (one JVM: the cache is a singleton read once). */
public class RecordStoreCacheTest {

    @Test
    public void putReturnsWhenTheStoreHasLessThanTheHeadroomFree() throws Exception {
        Emulator.start();
        try {
            RecordStore.deleteRecordStore("FFCCache");
        } catch (RecordStoreNotFoundException e) {
            // first run
        }
        // the index of a cache created with 50,000 bytes available: nothing used, no entries
        RecordStore rs = RecordStore.openRecordStore("FFCCache", true);
        byte[] index = {0, 0, (byte) 0xC3, 0x50, 0, 0, 0, 0, 0, 0, 0, 0};
        rs.addRecord(index, 0, index.length);
        rs.closeRecordStore();

        Thread put = new Thread(() -> RecordStoreCache.getInstance()
                .put(new BinaryDataMessage("gameclient/res/a.png", (short) 0, 2, new byte[] {1, 2})));
        put.setDaemon(true);
        put.start();
        put.join(5000);
        assertFalse("put never returned", put.isAlive());
    }
}
