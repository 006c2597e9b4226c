package app.store;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A cache store whose index cannot be read is rebuilt empty (one JVM: the cache is a singleton read once). */
public class RecordStoreCacheIndexTest {

    @Test
    public void anUnreadableIndexIsReplacedByANewStoreWithTheIndexFirst() throws Exception {
        // an index cut short, then a cached body
        RecordStoreCacheTest.cacheStoreHolding(new byte[] {1}, new byte[] {9, 9});

        RecordStoreCache.getInstance();
        RecordStore rs = RecordStore.openRecordStore("FFCCache", false);
        try {
            assertEquals(1, rs.getNumRecords());
            assertEquals(12, rs.getRecordSize(1));
        } finally {
            rs.closeRecordStore();
        }
    }
}
