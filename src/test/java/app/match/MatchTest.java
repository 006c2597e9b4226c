/*
 * Drives the whole client against a GameServer running in the same JVM: server commands such as
 * "lobby 30" or "match 52.5 13.2" push scenes to the client, and the tests poll the engine's
 * private scene field until a new scene of the expected class has been started. Class setup logs
 * alice in through the engine and bob through a bare Peer, and every test shares that one server,
 * engine and pair of logins, so each test opens its own lobby or match rather than relying on what
 * an earlier one left. Checks are retried through await until they hold.
 */
package app.match;

import app.testutil.Peek.Check;
import static app.testutil.Peek.await;
import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.chat.ui.AppController;
import app.chat.ui.AppStrings;
import app.chat.ui.MatchScreen;
import app.chat.ui.LobbyScreen;
import app.engine.Engine;
import app.engine.event.LoginEvent;
import app.game.view.SceneController;
import app.gps.core.Scene;
import app.gps.geometry.Scales;
import app.midlet.FFC;
import app.net.message.GpsPosition;
import app.net.message.GpsPositionMessage;
import app.net.message.PositionGame;
import app.net.packet.MapPacket;
import app.save.section.Chunk;
import app.sync.NodeTable;
import app.testutil.Peer;
import app.testutil.StandIn;
import app.ui.widget.AppConfig;
import app.ui.widget.GameCanvas;
import app.ui.widget.LabeledField;
import app.ui.widget.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The match, from the server's lobby on: alice runs the program (engine, session, LobbyScreen,
 * MatchScreen), bob is a bare link to the same stand-in server.
 */
public class MatchTest {
    /**
     * Shared by all tests and stopped once, after the current scene is stopped.
     */
    private static GameServer server;
    private static Peer bob;

    @BeforeClass
    public static void logIn() throws Exception {
        // Started first so that the login event and bob's Peer have a port to connect to.
        server = StandIn.serveAlice();
        new AppController(new FFC());
        AppConfig.configure(240, 320);
        AppConfig.loadImages();
        AppConfig.onResize(240, 320);
        // The login runs on the engine thread, hence the wait below.
        Engine.getInstance().post(new LoginEvent());
        bob = new Peer(server.getPort(), "bob", "hunter2");
        await("both logged in", new Check() {
            public boolean ok() {
                // Each of the two user ids must have exactly one connection, so a second login of
                // the same user also keeps the wait going.
                return server.byId(1001).size() == 1 && server.byId(1002).size() == 1;
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // Leaving the screen stops its upload thread and clock, as a scene change does.
        ((Scene) field(Engine.getInstance(), "scene")).onStop();
        server.stop();
    }

    @Test
    public void lobbyShowsPlayersAndSendsReadyOnOk() throws Exception {
        final LobbyScreen lobby = (LobbyScreen) open("lobby 30", LobbyScreen.class);
        final LabeledField alice = row(lobby, "alice");
        assertNotNull(row(lobby, "bob"));
        // Before anyone is ready, alice's row shows the pending text.
        assertEquals(AppStrings.TEXT_PENDING, field(alice, "value"));
        // OK opens the confirmation, whose start button sends the ready message.
        lobby.onPopupSelect((MenuItem) field(lobby, "okButton"));
        // The start button is only reachable after OK has opened the confirmation, so the order of
        // these two selects matters.
        lobby.onPopupSelect((MenuItem) field(lobby, "startButton"));
        await("the server marks alice ready", new Check() {
            public boolean ok() throws Exception {
                return AppStrings.TEXT_READY.equals(field(alice, "value"));
            }
        });
        // Only alice sent ready, so bob's row must stay pending; the mark is per player.
        assertEquals(AppStrings.TEXT_PENDING, field(row(lobby, "bob"), "value"));
    }

    @Test
    public void matchOpensOnMapPacketAndMovesOtherPlayersSprite() throws Exception {
        final MatchScreen match = openMatch();
        NodeTable table = (NodeTable) field(match, "track");
        // The table order is not fixed here, so bob's node is found by name; with two nodes, any
        // other first name means bob is at index 1.
        final int node = table.getNode(0).getName().equals("bob") ? 0 : 1;
        GpsPosition fix = new GpsPosition(52500500, 13200100);
        fix.satellites = 6;
        bob.send(new GpsPositionMessage(fix));
        // The expected game position comes from the converter in the map packet bob received, so
        // the check does not depend on the map origin.
        final PositionGame expected = ((MapPacket) bob.latest(MapPacket.class)).map.converter.toGame(fix);
        await("bob's sprite moves there", new Check() {
            public boolean ok() throws Exception {
                PositionGame at = sprite(match, node).getWorldPosition();
                return at.x == expected.x && at.y == expected.y;
            }
        });
        // Besides the sprite, the node table itself holds the new position.
        assertEquals(expected.y, table.getNode(node).getPosition().y);
    }

    @Test
    public void voteIsSentAsVotePacket() throws Exception {
        MatchScreen match = openMatch();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes the server's printed lines visible to the check without waiting for a
        // flush.
        System.setOut(new PrintStream(printed, true));
        try {
            // Back asks to leave; yes is the vote 1.
            Method back = MatchScreen.class.getDeclaredMethod("onBack");
            back.setAccessible(true);
            back.invoke(match);
            match.onPopupSelect((MenuItem) field(match, "yesLabel"));
            // A final copy is needed for the anonymous Check to read it.
            final ByteArrayOutputStream seen = printed;
            await("the server gets the vote", new Check() {
                public boolean ok() {
                    // The server prints to System.out in this JVM, which is captured above.
                    return seen.toString().indexOf("vote of alice (1001): yes") >= 0;
                }
            });
        } finally {
            // Restored in finally so a failed wait does not leave output captured for later tests.
            System.setOut(out);
        }
    }

    @Test
    public void countdownReachesItsEnd() throws Exception {
        final MatchScreen match = openMatch();
        server.command("countdown 1 1800");
        final Object overlay = ((SceneController) field(match, "mapView")).getCountdown();
        await("the time has run out", new Check() {
            public boolean ok() throws Exception {
                // Label 1 of the status bar is taken as the clock; either "00:00" or "--" counts
                // as run out.
                String shown = ((String[]) field(GameCanvas.getInstance().getStatusBar(), "labels"))[1];
                return field(overlay, "phase") != null && (shown.equals("00:00") || shown.equals("--"));
            }
        });
        server.command("countdown 2 1800");
        await("the pie is full", new Check() {
            public boolean ok() throws Exception {
                // The capped flag is read after each paint, so the check paints the screen on
                // every retry.
                match.paintBackground(Image.createImage(240, 320).getGraphics(), 0, 0, 240, 320, true);
                return ((Boolean) field(overlay, "capped")).booleanValue();
            }
        });
    }

    @Test
    public void resumeOpensMatchWithSavedChunk() throws Exception {
        openMatch();
        MatchScreen resumed = (MatchScreen) open("resume alice", MatchScreen.class);
        // Resuming must bring back the saved chunk whose title is "Hint".
        assertEquals("Hint", ((Chunk) field(resumed, "initialState")).title);
        assertNotNull(field(field(resumed, "mapView"), "hintEffect"));
        // The hint area caps the zoom at four times the default maximum.
        assertEquals(new Integer(4000 * Scales.smallScale), field(field(field(resumed, "mapView"), "zoom"), "maxZoom"));
    }

    @Test
    public void ownRouteKeepsTheFiveNodesItDraws() throws Exception {
        SceneController view = (SceneController) field(openMatch(), "mapView");
        for (int i = 0; i < 7; i++) {
            view.launchTo(new PositionGame(i * 100, 0), false);
        }
        // After seven launches the own route holds five items.
        assertEquals(5, ((java.util.Vector) field(field(view, "motion"), "items")).size());
    }

    // ---- helpers

    private static MatchScreen openMatch() throws Exception {
        // Going through the lobby first gives each test a fresh lobby and match, whatever scene
        // the previous test left open.
        open("lobby 30", LobbyScreen.class);
        return (MatchScreen) open("match 52.5 13.2", MatchScreen.class);
    }

    /** Runs a server command and waits for the scene it opens. */
    private static Object open(String command, final Class type) throws Exception {
        // Compared by identity below, so a new scene of the same class still counts as opened.
        final Object before = field(Engine.getInstance(), "scene");
        server.command(command);
        await(command + " opens " + type.getName(), new Check() {
            public boolean ok() throws Exception {
                Object s = field(Engine.getInstance(), "scene");
                return s != before && type.isInstance(s);
            }
        });
        // The engine thread runs onStart; wait until it is done.
        final Object scene = field(Engine.getInstance(), "scene");
        await("the scene is built", new Check() {
            public boolean ok() throws Exception {
                // The field waited for differs by screen, screenRenderer for MatchScreen and
                // exitButton otherwise, and is taken as a sign that onStart has built the screen.
                return field(scene, type == MatchScreen.class ? "screenRenderer" : "exitButton") != null;
            }
        });
        return scene;
    }

    private static LabeledField row(LobbyScreen lobby, String name) throws Exception {
        LabeledField[] rows = (LabeledField[]) field(lobby, "teamRows");
        for (int i = 0; i < rows.length; i++) {
            // Label must match exactly; null is returned when no row has that name.
            if (name.equals(field(rows[i], "label"))) return rows[i];
        }
        return null;
    }

    private static app.game.view.PlayerLayer sprite(MatchScreen match, int node) throws Exception {
        // The node index from the node table is used directly as the sprite index.
        return ((app.game.view.PlayerLayer[]) field(field(match, "mapView"), "sprites"))[node];
    }

}
