/*
 * Checks SettingsStore on the emulator's record stores: a second save under a key replaces the
 * first, an int saved as 0 reads back as 0, and a key never saved reads back as null.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import app.testutil.Emulator;

public class SettingsStoreTest {

    @BeforeClass
    public static void emulator() {
        // Record stores need the emulator running before any store is opened.
        Emulator.start();
    }

    @Test
    public void savedValuesAreReadBackAndOverwritten() {
        SettingsStore store = new SettingsStore();
        store.saveString("UserName", "alice");
        store.saveString("UserName", "bob");
        store.saveInt("Volume", 0);
        assertEquals("bob", SettingsStore.loadString("UserName"));
        assertEquals(Integer.valueOf(0), SettingsStore.loadInteger("Volume"));
    }

    @Test
    public void missingSettingIsNullNotZero() {
        assertNull(SettingsStore.loadInteger("NeverWritten"));
        assertNull(SettingsStore.loadString("NeverWrittenText"));
    }
}
