/*
 * Logs the client in against a GameServer on loopback and checks the session: a good login, a
 * refused one, a profile lookup, resource caching in the record store, and a new login after the
 * link goes silent. One server, with alice and bob in its accounts file and a resource folder, and
 * one AppController are shared by all tests; each test logs in again through logIn.
 */
package app.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static app.testutil.Peek.await;
import static app.testutil.Peek.field;

import app.chat.ui.AppController;
import app.chat.ui.MenuScreen;
import app.chat.ui.ResourceManager;
import app.engine.Engine;
import app.gps.core.AppSettings;
import app.midlet.FFC;
import app.net.message.BinaryDataMessage;
import app.store.CacheCallback;
import app.store.RecordStoreCache;
import app.testutil.Emulator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.Client;
import server.GameServer;

/** The client's server session (ServerSession through AppController) against the stand-in server on loopback. */
public class SessionTest {
    private static GameServer server;
    private static AppController controller;
    private static File resources;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        File dir = Files.createTempDirectory("session").toFile();
        File accounts = new File(dir, "accounts.txt");
        Files.write(accounts.toPath(), "alice secret 1001\nbob hunter2 1002\n".getBytes("UTF-8"));
        resources = new File(dir, "res");
        resources.mkdir();
        // The res folder is the server's resource directory, so a file written there can be
        // fetched by the client.
        server = new GameServer(0, -1, accounts, resources);
        AppSettings.getInstance().setServerHost("127.0.0.1");
        AppSettings.getInstance().setServerPort(server.getPort());
        controller = new AppController(new FFC());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        Engine.getInstance().stop();
    }

    private static void logIn(String user, String password) throws Exception {
        // Resetting the stored player id to -1 first means an await on id 1001 cannot pass on the
        // value a previous test left.
        AppSettings.getInstance().setPlayerId(-1);
        AppSettings.getInstance().setUserName(user);
        AppSettings.getInstance().setUserPassword(password);
        controller.login();
    }

    @Test
    public void storedCredentialsLogInAndKeepTheAccountId() throws Exception {
        logIn("alice", "secret");
        await("login", () -> !server.byId(1001).isEmpty() && AppSettings.getInstance().getPlayerId() == 1001);
    }

    @Test
    public void wrongPasswordBringsTheMenuBackWithTheServersText() throws Exception {
        logIn("bob", "wrong");
        await("menu with message", () -> {
            Object scene = field(Engine.getInstance(), "scene");
            // The refused login brings back a MenuScreen whose teamId field carries the server's
            // text.
            return scene instanceof MenuScreen && String.valueOf(field(scene, "teamId")).contains("Wrong player name or password");
        });
    }

    @Test
    public void profileRequestFillsTheProfileAndAResourceIsCachedAfterTheFirstFetch() throws Exception {
        logIn("alice", "secret");
        await("login", () -> AppSettings.getInstance().getPlayerId() == 1001);
        // Asks for the handle of id 1002; the check passes once its profile holds the name bob.
        await("profile of bob", () -> "bob".equals(ResourceManager.getInstance().getHandle(1002).getProfile().getName()));

        byte[] data = {1, 2, 3, 4};
        String name = "flag" + System.nanoTime() + ".png"; // the record store may outlive a run
        File file = new File(resources, name);
        Files.write(file.toPath(), data);
        final BinaryDataMessage[] got = new BinaryDataMessage[1];
        // Stores the delivered message in a one-element array, as a lambda can only write through
        // an effectively final holder.
        CacheCallback callback = m -> got[0] = m;
        RecordStoreCache.getInstance().fetch("gameclient/res/" + name, callback);
        // The name is new, so this first delivery can only come from the server.
        await("resource from the server", () -> got[0] != null);
        assertArrayEquals(data, got[0].data);
        file.delete(); // the second fetch can only be served from the record store
        got[0] = null;
        RecordStoreCache.getInstance().fetch("gameclient/res/" + name, callback);
        await("resource from the record store", () -> got[0] != null);
        assertArrayEquals(data, got[0].data);
    }

    @Test
    public void aLinkThatHearsNoPongsIsDroppedAndOpenedAgain() throws Exception {
        logIn("alice", "secret");
        // Exactly one server client for 1001 is required, so the one muted below is the live link.
        await("login", () -> server.byId(1001).size() == 1 && AppSettings.getInstance().getPlayerId() == 1001);
        Client first = server.byId(1001).get(0);
        // The muted client stops answering, so alice's link hears no pongs.
        first.setMuted(true);
        // The Watchdog gives up after three silent checks (10 + 8 + 6 s, then up to 3 s): fixed in Watchdog.
        Thread.sleep(25000);
        await("a new login after the drop", () -> {
            List<Client> now = server.byId(1001);
            // A Client for 1001 that is not the muted one shows that the program logged in again
            // by itself.
            return !now.isEmpty() && !now.contains(first);
        });
        assertEquals(1001, AppSettings.getInstance().getPlayerId());
    }
}
