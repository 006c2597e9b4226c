package app.store;

import static org.junit.Assert.assertEquals;

import app.testutil.Emulator;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** A cache store whose index cannot be read is rebuilt empty (one JVM: the cache is a singleton read once). */
public class RecordStoreCacheIndexTest {

    @Test
    public void anUnreadableIndexIsReplacedByANewStoreWithTheIndexFirst() throws Exception {
        Emulator.start();
        try {
            RecordStore.deleteRecordStore("FFCCache");
        } catch (RecordStoreNotFoundException e) {
            // first run
        }
        RecordStore rs = RecordStore.openRecordStore("FFCCache", true);
        rs.addRecord(new byte[] {1}, 0, 1); // an index cut short
        rs.addRecord(new byte[] {9, 9}, 0, 2); // a cached body
        rs.closeRecordStore();

        RecordStoreCache.getInstance();
        rs = RecordStore.openRecordStore("FFCCache", false);
        try {
            assertEquals(1, rs.getNumRecords());
            assertEquals(12, rs.getRecordSize(1));
        } finally {
            rs.closeRecordStore();
        }
    }
}
