/*
 * Boots FFC through MicroEmulator's headless launcher with an in-memory record store and follows
 * the engine's current scene by reflection. The methods run in name order, a_ to e_, because they
 * share one running midlet and its settings: the first takes the language list on a fresh start
 * and stores the choice, and later ones change or clear the stored language and replay the intro,
 * then check pause and resume and a delayed event. waitFor polls the scene for up to six seconds
 * and fails at once if a forbidden scene shows.
 */
package app.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.chat.ui.IntroScreen;
import app.chat.ui.WelcomeScreen;
import app.chat.ui.LanguageSelectScreen;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.DelayedEvent;
import app.engine.event.SetScreenEvent;
import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.store.SettingsStore;
import app.ui.widget.BaseScreen;
import app.ui.widget.GameCanvas;

/**
 * Starts FFC in MicroEmulator as the README does, with a locale that names no known language, and
 * follows the scenes of its engine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    private static FFC midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Set before the launcher starts, so no window is opened.
        System.setProperty("java.awt.headless", "true");
        // Set before the launch so the program reads this locale at start.
        System.setProperty("microedition.locale", "fr-FR");
        // Clears any settings instance left in this JVM, so the program starts from the record
        // store.
        reloadSettings();
        // The memory record store begins empty on each run, and the system class loader makes the
        // midlet's static singletons the same ones this test reads.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.midlet.FFC"});
        // Waits up to five seconds (250 polls of 20 ms) for the midlet to be running.
        for (int i = 0; i < 250 && !(MIDletBridge.getCurrentMIDlet() instanceof FFC); i++) {
            Thread.sleep(20);
        }
        midlet = (FFC) MIDletBridge.getCurrentMIDlet();
    }

    /** As on a new start: the settings are read again from the record store. */
    private static void reloadSettings() throws Exception {
        Field f = AppSettings.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Object scene() throws Exception {
        Field f = Engine.class.getDeclaredField("scene");
        f.setAccessible(true);
        return f.get(Engine.getInstance());
    }

    /** Waits for a scene of the given class; returns the time it took, or fails. */
    private static long waitFor(Class type, Class forbidden) throws Exception {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 6000) {
            Object s = scene();
            // Checked on every poll before the match, so even a brief forbidden scene fails.
            assertFalse("unexpected " + forbidden, forbidden.isInstance(s));
            if (type.isInstance(s)) {
                // Elapsed milliseconds, used by callers to check timing.
                return System.currentTimeMillis() - start;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getName() + " but " + scene());
    }

    @Test
    public void a_startShowsIntroThenLanguageListAndStoresTheChoice() throws Exception {
        waitFor(IntroScreen.class, WelcomeScreen.class);
        // Title and credits, one second each.
        assertTrue(waitFor(LanguageSelectScreen.class, WelcomeScreen.class) >= 1800);
        Method key = GameCanvas.class.getDeclaredMethod("keyPressed", new Class[] {int.class});
        key.setAccessible(true);
        // Fire chooses the focused entry, English; focus is set once the list has been laid out.
        for (int i = 0; i < 30 && !(scene() instanceof WelcomeScreen); i++) {
            // Resent every 100 ms, up to 30 times, since early presses can arrive before the list
            // has focus.
            key.invoke(GameCanvas.getInstance(), new Object[] {Integer.valueOf(-5)});
            Thread.sleep(100);
        }
        waitFor(WelcomeScreen.class, IntroScreen.class);
        // The choice is stored as 0 under "Lang".
        assertEquals(Integer.valueOf(0), SettingsStore.loadInteger("Lang"));
    }

    @Test
    public void b_storedLanguageLeadsToTheSoundQuestion() throws Exception {
        AppSettings.getInstance().setLanguage(0);
        // Stored language 0 is then read back, as after a restart, before the intro is replayed.
        reloadSettings();
        Engine.getInstance().post(new SetScreenEvent(new IntroScreen()));
        // With a stored language the intro must skip the language list, so that list is forbidden
        // here.
        waitFor(IntroScreen.class, LanguageSelectScreen.class);
        waitFor(WelcomeScreen.class, LanguageSelectScreen.class);
    }

    @Test
    public void c_pauseForcesSoundOffAndResumeRestoresIt() throws Exception {
        AppSettings.getInstance().setSoundEnabled(true);
        midlet.pauseApp();
        assertFalse(AppSettings.getInstance().isSoundEnabled());
        // A second pause must not save the forced-off value over the setting.
        midlet.pauseApp();
        // Resuming must restore the value saved by the first pause, not the forced-off one.
        midlet.startApp();
        assertTrue(AppSettings.getInstance().isSoundEnabled());
    }

    @Test
    public void d_delayedEventReachesTheSceneAfterItsDelay() throws Exception {
        final Event marker = new Event();
        final Event[] got = new Event[1];
        Scene recorder = new Scene() {
            public void onStart() {}
            public void onStop() {}
            public BaseScreen getScreen() { return null; }
            public void onPosition(GpsPosition p) {}
            public void onServerMessage(Message m) {}
            public void setPhase(int p) {}
            // Only the marker is recorded, so other events posted to the scene do not matter.
            public void onEvent(Event e) { if (e == marker) got[0] = e; }
        };
        Engine.getInstance().post(new SetScreenEvent(recorder));
        Engine.getInstance().post(new DelayedEvent(500, marker));
        // At 250 ms the 500 ms delay has not passed, so nothing may have arrived; by 1250 ms it
        // must have.
        Thread.sleep(250);
        assertEquals(null, got[0]);
        Thread.sleep(1000);
        assertSame(marker, got[0]);
    }

    @Test
    public void e_startWithoutLocaleShowsTheLanguageList() throws Exception {
        // MicroEmulator leaves microedition.locale unset unless it is given.
        System.clearProperty("microedition.locale");
        try {
            // -1 clears the stored language, so the language list is expected again.
            AppSettings.getInstance().setLanguage(-1);
            reloadSettings();
            Engine.getInstance().post(new SetScreenEvent(new IntroScreen()));
            waitFor(IntroScreen.class, WelcomeScreen.class);
            waitFor(LanguageSelectScreen.class, WelcomeScreen.class);
        } finally {
            // Restored in finally so the locale is back even if a wait fails.
            System.setProperty("microedition.locale", "fr-FR");
        }
    }
}
