/*
 * Tests the live map as one sequence on a shared program: setup logs alice and bob in, sends both
 * to the live map and keeps alice's LiveMapScreen. In name order the tests check the transform
 * handed to the GPS device, alice's own fix moving her marker and reaching bob, bob's uploads
 * adding and moving his marker on alice's map, a target chosen on the map reaching bob, and a new
 * transform clearing the markers. Expected points are fixes projected with the map's current
 * transform, read afresh from its private field each time.
 */
package app.map;

import app.testutil.Peek.Check;
import static app.testutil.Peek.await;
import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.chat.ui.AppController;
import app.chat.ui.LiveMapScreen;
import app.engine.Engine;
import app.engine.event.LoginEvent;
import app.engine.event.PositionEvent;
import app.midlet.FFC;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.GpsPositionMessage;
import app.net.message.Message;
import app.net.message.PositionGame;
import app.net.packet.data.TargetUpdate;
import app.overlay.MapMarker;
import app.overlay.MapView;
import app.port.settings.PlacePopup;
import app.testutil.Peer;
import app.testutil.StandIn;
import app.ui.widget.MenuItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.GameServer;

/**
 * The live map, from the server's start message on: alice runs the program (engine, session,
 * LiveMapScreen), bob is a bare link to the same stand-in server that uploads positions.
 * The tests share the one program, so they run in name order; the transform change comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveMapTest {
    private static GameServer server;
    private static Bob bob;
    /**
     * alice's scene once it has its marker table; all tests act on this instance.
     */
    private static LiveMapScreen map;

    @BeforeClass
    public static void openLiveMap() throws Exception {
        server = StandIn.serveAlice();
        // Starts the program; the await only waits for any scene to be set before a login is
        // posted to the engine.
        new AppController(new FFC());
        await("the program has started", new Check() {
            public boolean ok() throws Exception {
                return field(Engine.getInstance(), "scene") != null;
            }
        });
        Engine.getInstance().post(new LoginEvent());
        // bob logs in over his own connection; the check asks for exactly one server session per
        // id.
        bob = new Bob();
        await("both logged in", new Check() {
            public boolean ok() {
                return server.byId(1001).size() == 1 && server.byId(1002).size() == 1;
            }
        });
        // bob is sent to the live map before alice, at the same coordinates.
        server.command("livemap bob 52.5 13.2");
        server.command("livemap alice 52.5 13.2");
        await("the live map opens", new Check() {
            public boolean ok() throws Exception {
                Object scene = field(Engine.getInstance(), "scene");
                return scene instanceof LiveMapScreen && field(scene, "playerMarkers") != null;
            }
        });
        map = (LiveMapScreen) field(Engine.getInstance(), "scene");
    }

    @AfterClass
    public static void stop() throws Exception {
        // After the map stops, the controller is read from the engine's private field and shut
        // down, then the server stops.
        map.onStop();
        ((AppController) field(Engine.getInstance(), "controller")).shutdown();
        server.stop();
    }

    @Test
    public void a_startMessageOpensMapAndGivesTheTransformToTheGpsDevice() throws Exception {
        await("the channel closes the loading window", new Check() {
            public boolean ok() {
                // isStackEmpty turns true once the channel has closed the loading window.
                return map.isStackEmpty();
            }
        });
        await("the GPS device is started", new Check() {
            public boolean ok() throws Exception {
                return field(field(Engine.getInstance(), "controller"), "locationSource") != null;
            }
        });
        Object device = field(field(Engine.getInstance(), "controller"), "locationSource");
        // The device's smoother holds the very transform object the map uses, not an equal copy.
        assertSame(transform(), field(field(device, "smoother"), "settings"));
    }

    @Test
    public void b_gpsFixMovesOwnMarkerToProjectedPointAndIsUploaded() throws Exception {
        final GpsPosition fix = fix(52500300, 13200400);
        // The fix is posted as an engine event; the expected point is that fix projected by the
        // map's transform.
        Engine.getInstance().post(new PositionEvent(fix));
        final PositionGame expected = transform().toGame(fix);
        await("the own marker moves", new Check() {
            public boolean ok() throws Exception {
                // The own marker's node must land exactly on the projected point.
                PositionGame at = view().getNode();
                return at.x == expected.x && at.y == expected.y;
            }
        });
        await("bob sees alice there", new Check() {
            public boolean ok() {
                // bob's record for 1001 shows the server forwarded alice's position to him.
                Option o = bob.lastOption(1001);
                return o != null && o.x == expected.x && o.y == expected.y;
            }
        });
    }

    @Test
    public void c_playerUpdateAddsMarkerAndSecondMovesIt() throws Exception {
        bob.upload(fix(52500500, 13200100));
        final PositionGame first = transform().toGame(fix(52500500, 13200100));
        await("bob's marker appears", new Check() {
            public boolean ok() throws Exception {
                // Waits for a marker keyed by bob's id 1002 whose source is his first fix
                // projected.
                MapMarker m = marker(1002);
                return m != null && m.getSource().x == first.x && m.getSource().y == first.y;
            }
        });
        final MapMarker marker = marker(1002);
        // The second fix is 100 micro-degrees further north at the same longitude.
        bob.upload(fix(52500600, 13200100));
        final PositionGame second = transform().toGame(fix(52500600, 13200100));
        await("the same marker moves", new Check() {
            public boolean ok() throws Exception {
                // Compared by identity: the existing marker must move, not be replaced by a new
                // one.
                return marker(1002) == marker && marker.getSource().y == second.y;
            }
        });
    }

    @Test
    public void d_targetSetInPlaceDialogIsSentToServer() throws Exception {
        // One frame of the map (the fix is recent), then a tap on a point opens the place dialog.
        map.paintBackground(Image.createImage(240, 320).getGraphics(), 0, 0, 240, 320, true);
        // Press and release at the same point form a tap, opening a PlacePopup as the last
        // overlay; its position field is the point that was tapped.
        map.handlePointerPress(60, 80);
        map.handlePointerRelease(60, 80);
        PlacePopup dialog = (PlacePopup) ((Vector) field(map, "overlays")).lastElement();
        final PositionGame point = (PositionGame) field(dialog, "position");
        // Releasing the set item sends the target; bob's value passes within 100 units on each
        // axis, so a target at x 5030 matches a point at x 5000.
        dialog.onRelease((MenuItem) field(dialog, "setItem"));
        await("bob is told alice's target", new Check() {
            public boolean ok() {
                Option t = bob.lastTarget(1001);
                return t != null && Math.abs(t.x - point.x) < 100 && Math.abs(t.y - point.y) < 100;
            }
        });
    }

    @Test
    public void e_transformUpdateClearsTheMarkers() throws Exception {
        bob.upload(fix(52500700, 13200100));
        final PositionGame at = transform().toGame(fix(52500700, 13200100));
        await("bob's marker", new Check() {
            public boolean ok() throws Exception {
                return marker(1002) != null && marker(1002).getSource().y == at.y;
            }
        });
        // The current transform is kept so the change can be detected as a different instance.
        final Object before = transform();
        // Server command giving alice a new transform with other coordinates.
        server.command("transform alice 52.6 13.3");
        await("the markers are cleared", new Check() {
            public boolean ok() throws Exception {
                // The marker table must be empty once the new transform has replaced the old one.
                return transform() != before && ((Hashtable) field(map, "playerMarkers")).isEmpty();
            }
        });
        // The chat view's group has no members left either.
        assertEquals(0, ((Vector) field(field(view(), "group"), "members")).size());
    }

    // ---- helpers

    private static GpsPosition fix(int lat, int lon) {
        GpsPosition p = new GpsPosition(lat, lon);
        // Sets satellites and a GPS time beside the coordinates; every fix built here carries the
        // same time.
        p.satellites = 6;
        p.gpsTime = "120000.000";
        return p;
    }

    private static MapView view() throws Exception {
        // Each helper reads the map's private field anew, so after the transform changes they
        // return the new objects.
        return (MapView) field(map, "chatView");
    }

    private static CoordinateTransform transform() throws Exception {
        return (CoordinateTransform) field(map, "transform");
    }

    private static MapMarker marker(int id) throws Exception {
        return (MapMarker) ((Hashtable) field(map, "playerMarkers")).get(new Integer(id));
    }

    /** A player id with a point, as bob received it. */
    static final class Option {
        /**
         * Copied at receipt, so a later packet never alters a record already taken.
         */
        final long x, y;

        Option(PositionGame p) {
            x = p.x;
            y = p.y;
        }
    }

    /** A second player: logs in as bob over the client's own PacketConnection and records what arrives. */
    static final class Bob extends Peer {
        /**
         * Latest value per player id: Option packets fill options and TargetUpdate packets fill
         * targets, and a later packet for the same id replaces the earlier one.
         */
        private final Hashtable options = new Hashtable();
        private final Hashtable targets = new Hashtable();

        Bob() throws Exception {
            super(server.getPort(), "bob", "hunter2");
        }

        void upload(GpsPosition p) {
            send(new GpsPositionMessage(p));
        }

        /**
         * Synchronized like onMessage, so a read sees each put that onMessage has completed.
         */
        synchronized Option lastOption(int id) {
            return (Option) options.get(new Integer(id));
        }

        synchronized Option lastTarget(int id) {
            return (Option) targets.get(new Integer(id));
        }

        public synchronized void onMessage(Message m) {
            // Passed on first so the Peer handles the message as well.
            super.onMessage(m);
            // The packet class is named in full because the nested Option record shares its simple
            // name.
            if (m instanceof app.net.packet.data.Option) {
                app.net.packet.data.Option o = (app.net.packet.data.Option) m;
                // The packet's start field is used as the player id key and its payload as the
                // point.
                options.put(new Integer(o.start), new Option(o.payload));
            } else if (m instanceof TargetUpdate) {
                targets.put(new Integer(((TargetUpdate) m).playerId), new Option(((TargetUpdate) m).target));
            }
        }
    }
}
