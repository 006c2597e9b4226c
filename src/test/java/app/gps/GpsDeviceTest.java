/*
 * Checks the GPS sources through the real engine: GpsLocationApi reads an NMEA file named by the
 * jsr179.nmea system property, and GpsTracker produces positions from a coordinate transform. A
 * RecordingScene set on the engine before each test collects every position posted, and the status
 * bar's private leftState is read as the GPS icon. One engine is made for the class; each test
 * starts its own device, and the After method stops it and waits for the icon to return to 0 so
 * that no late state reaches the next test.
 */
package app.gps;

import static app.testutil.Peek.await;
import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.Engine;
import app.engine.Event;
import app.engine.event.PlayerUpdate;
import app.gps.core.Scene;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.testutil.Emulator;
import app.testutil.Peek.Check;
import app.ui.widget.BaseScreen;
import app.ui.widget.GameCanvas;
import app.ui.widget.StatusBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GPS devices post through the real engine: positions reach the scene, states the status bar's
 * GPS icon (0 none, 1 ok, 2 searching).
 */
public class GpsDeviceTest {
    /**
     * A relative path to the walk file, handed to GpsLocationApi through the jsr179.nmea property.
     */
    private static final String WALK = "stubs/javax/microedition/location/walk.nmea";
    private RecordingScene scene;
    /**
     * JUnit makes a new instance for each test, so this is null unless the running test started a
     * device.
     */
    private GpsDevice device;

    @BeforeClass
    public static void startEngine() {
        Emulator.start();
        // A fresh engine, so that GameCanvas.getInstance() is its canvas
        new Engine(null, MIDletBridge.getCurrentMIDlet(), null);
    }

    @Before
    public void setScene() {
        // A fresh scene for each test, so position counts start at zero.
        scene = new RecordingScene();
        Engine.getInstance().setScene(scene);
    }

    /** Waits for the stopped device's last state, so that none reaches the next test. */
    @After
    public void stopDevice() throws Exception {
        // Cleared so the next test only reads the file it sets itself.
        System.clearProperty("jsr179.nmea");
        if (device != null) {
            device.stop();
            awaitIcon(0);
        }
    }

    @Test
    public void walkFileGivesItsPositionsInMicroDegreesAndStateOk() throws Exception {
        device = startLocationApi(WALK);
        GpsPosition first = scene.await(1);
        GpsPosition second = scene.await(2);
        // Micro-degrees are degrees times one million: 52533280 is 52.53328 degrees, which in NMEA
        // degrees-and-minutes form is 5231.9968 (52 degrees plus 0.53328 × 60 = 31.9968 minutes).
        assertEquals(52533280, first.latitude);
        assertEquals(13198503, first.longitude);
        assertEquals(8, first.satellites);
        assertEquals("120000.000", first.gpsTime);
        // RMC speed 2.4 (digits only)
        assertEquals(24, first.speed);
        assertEquals(52533286, second.latitude);
        assertEquals(13198513, second.longitude);
        assertEquals(1, gpsIcon());
    }

    @Test
    public void fixQualityZeroGivesSearchingAndNoPosition() throws Exception {
        // The GGA sentence has fix quality 0 and the RMC status V, the NMEA marks for no fix, so
        // the icon must show searching (2); the 200 ms sleep gives any wrongly posted position
        // time to arrive.
        device = startLocationApi(file("$GPGGA,120000.000,5231.9968,N,01311.9102,E,0,00,,,M,,M,,*4F\n"
                + "$GPRMC,120000.000,V,5231.9968,N,01311.9102,E,,,171226,,,N*5A\n"));
        awaitIcon(2);
        Thread.sleep(200);
        assertEquals(0, scene.positions.size());
    }

    @Test
    public void ggaAndRmcOfDifferentTimesAreRejected() throws Exception {
        // Both sentences report a valid fix at the same place, but GGA is stamped 120000.000 and
        // RMC 120001.000; with times one second apart the pair is not accepted, so the icon stays
        // at searching and no position is posted.
        device = startLocationApi(file("$GPGGA,120000.000,5231.9968,N,01311.9102,E,1,08,0.9,45.4,M,46.9,M,,*63\n"
                + "$GPRMC,120001.000,A,5231.9968,N,01311.9102,E,2.4,45.0,171226,,,A*59\n"));
        awaitIcon(2);
        Thread.sleep(200);
        assertEquals(0, scene.positions.size());
    }

    @Test
    public void linesWithoutSentenceAreInvalid() {
        // An empty line and a GGA line cut off after its time field both parse to a position that
        // is not valid.
        assertFalse(new app.gps.nmea.NmeaPosition("").isValid());
        assertFalse(new app.gps.nmea.NmeaPosition("GPGGA,120000.000").isValid());
    }

    @Test
    public void stopEndsDisabledWithoutStartAndWhenAFixArrivesBeforeItsThread() throws Exception {
        final GpsLocationApi idle = new GpsLocationApi();
        // stop on a device that was never started must still leave it in state 0; the await allows
        // for that state being set after stop returns.
        idle.stop();
        await("the never started device ends disabled", new Check() {
            public boolean ok() throws Exception {
                return ((Integer) field(idle, "state")).intValue() == 0;
            }
        });
        device = startLocationApi(WALK);
        scene.await(1);
        // The next fix (one a second) arrives while the stop thread waits for the lock.
        synchronized (field(device, "stateLock")) {
            device.stop();
            Thread.sleep(1500);
        }
        awaitIcon(0);
        int received = scene.positions.size();
        Thread.sleep(1500);
        assertEquals(received, scene.positions.size());
    }

    @Test
    public void simulatorReportsTheTransformOriginAndMovesByPlayerUpdate() throws Exception {
        GpsTracker tracker = new GpsTracker();
        device = tracker;
        // Origin at longitude 13198503 and latitude 52533280 micro-degrees, with 68000 and 111000
        // as the longitude and latitude factors.
        tracker.configure(transform(13198503, 52533280, 68000, 111000));
        // Once started, the tracker's first position is the transform's origin itself.
        tracker.start();
        GpsPosition origin = scene.await(1);
        assertEquals(52533280, origin.latitude);
        assertEquals(13198503, origin.longitude);
        assertEquals(1, gpsIcon());
        // 68 m east and 111 m north: 1000 micro-degrees each way
        tracker.applyMotion(new PlayerUpdate(68, 111, 0));
        GpsPosition moved = origin;
        // Positions before the move may still be at the origin, so up to three more, numbers 2 to
        // 4, are taken until the latitude changes.
        for (int n = 2; moved.latitude == origin.latitude && n < 5; n++) {
            moved = scene.await(n);
        }
        // 1000 micro-degrees added to each: 52533280 + 1000 = 52534280 and 13198503 + 1000 =
        // 13199503.
        assertEquals(52534280, moved.latitude);
        assertEquals(13199503, moved.longitude);
    }

    private static GpsLocationApi startLocationApi(String nmeaFile) {
        // The property is set before the device is created and started so that it reads this file;
        // configure is given null.
        System.setProperty("jsr179.nmea", nmeaFile);
        GpsLocationApi gps = new GpsLocationApi();
        gps.configure(null);
        gps.start();
        return gps;
    }

    private static String file(String nmea) throws Exception {
        // A temporary file removed when the JVM exits; its path is the value the property takes.
        File f = File.createTempFile("fix", ".nmea");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(nmea);
        w.close();
        return f.getPath();
    }

    private static CoordinateTransform transform(long originLon, long originLat, long factorLon, long factorLat)
            throws Exception {
        // Writes the four values as longs in this order, longitude before latitude for both origin
        // and factor, and builds the transform by reading them back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(originLon);
        out.writeLong(originLat);
        out.writeLong(factorLon);
        out.writeLong(factorLat);
        return new CoordinateTransform(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    /** The state the status bar's GPS icon shows. */
    private static int gpsIcon() throws Exception {
        // The private leftState field of the canvas's own status bar holds the icon state.
        Field state = StatusBar.class.getDeclaredField("leftState");
        state.setAccessible(true);
        return state.getInt(GameCanvas.getInstance().getStatusBar());
    }

    private static void awaitIcon(int expected) throws Exception {
        // Polls every 100 ms for up to 40 tries, about 4 s, then asserts, so a state that never
        // comes fails showing the value actually seen.
        for (int i = 0; i < 40 && gpsIcon() != expected; i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, gpsIcon());
    }

    /** A scene that keeps the positions the engine hands it. */
    private static final class RecordingScene implements Scene {
        /**
         * Guarded by this object's monitor: onPosition adds and notifies, and await waits on it.
         */
        final Vector positions = new Vector();

        synchronized GpsPosition await(int count) throws InterruptedException {
            // Waits up to 4 s in 100 ms steps, waking early on each notify; count is one-based, so
            // await(2) returns the second position received.
            long end = System.currentTimeMillis() + 4000;
            while (positions.size() < count && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertTrue("positions received: " + positions.size(), positions.size() >= count);
            return (GpsPosition) positions.elementAt(count - 1);
        }

        public synchronized void onPosition(GpsPosition position) {
            positions.addElement(position);
            notifyAll();
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public BaseScreen getScreen() {
            return null;
        }

        public void onServerMessage(Message message) {
        }

        public void setPhase(int phase) {
        }

        public void onEvent(Event event) {
        }
    }
}
