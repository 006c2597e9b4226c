/*
 * Drives the whole client end to end over loopback: a GameServer runs on a temporary accounts
 * file, alice is the real program logged in and brought to its live map once for the class, and
 * bob and carol join as Peer connections. The tests press alice's widgets and read her private
 * fields through field, then use await until the server, a peer or a screen reaches the expected
 * state. All tests share the one server and the one alice, so each uses its own channel name or
 * checks only the latest packet it received.
 */
package app.chat;

import static app.testutil.Peek.await;
import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.chat.ui.AppController;
import app.action.ChatTextBox;
import app.chat.ui.AppStrings;
import app.chat.ui.LiveMapScreen;
import app.chat.ui.IntroScreen;
import app.engine.Engine;
import app.gps.core.AppSettings;
import app.midlet.FFC;
import app.net.PacketConnection;
import app.net.message.GpsPosition;
import app.net.packet.IdListPacket;
import app.net.packet.SessionState;
import app.net.packet.StateCountPacket;
import app.net.packet.data.Channel;
import app.net.packet.data.ChatMessage;
import app.overlay.DetailScreen;
import app.port.settings.CountdownScreen;
import app.port.settings.OptionsScreen;
import app.port.settings.ChannelSelectScreen;
import app.port.settings.StepScreen;
import app.testutil.Emulator;
import app.testutil.Peer;
import app.ui.widget.GameCanvas;
import app.ui.widget.MenuItem;
import app.ui.widget.FormItem;
import app.ui.widget.Window;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * Chat, search session and story mode: alice runs the program (AppController, engine, LiveMapScreen)
 * against the stand-in server; bob and carol are plain connections speaking the client's wire
 * protocol through PacketConnection.
 */
public class ChatTest {
    /**
     * Created once in start; its getPort is the port that both the program's settings and every
     * Peer connect to.
     */
    private static GameServer server;
    /**
     * The LiveMapScreen scene captured at the end of start; every test acts on this same screen,
     * so a channel joined by one test is still current in the next.
     */
    private static LiveMapScreen alice;


    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        File dir = Files.createTempDirectory("chat").toFile();
        File accounts = new File(dir, "accounts.txt");
        // One account per line, as name, password and id; the ids 1001 and 1002 are what the
        // assertions below expect for alice and bob.
        Files.write(accounts.toPath(), "alice a 1001\nbob b 1002\ncarol c 1003\n".getBytes("UTF-8"));
        server = new GameServer(0, -1, accounts, dir);
        // Points the program at the loopback server with alice's credentials before the controller
        // is created; sound is off for the run.
        AppSettings.getInstance().setServerHost("127.0.0.1");
        AppSettings.getInstance().setServerPort(server.getPort());
        AppSettings.getInstance().setUserName("alice");
        AppSettings.getInstance().setUserPassword("a");
        AppSettings.getInstance().setSoundEnabled(false);
        AppController controller = new AppController(new FFC());
        // The canvas loads the images and shows the intro first, as at the program's start.
        await("intro", () -> scene() instanceof IntroScreen);
        // Login is only started once the intro is on screen.
        controller.login();
        // Both sides must agree: the server holds a session for id 1001, and the program has
        // stored 1001 as its player id.
        await("login", () -> !server.byId(1001).isEmpty() && AppSettings.getInstance().getPlayerId() == 1001);
        // Server console command that sends alice into the live map at the given coordinates.
        server.command("livemap alice 52.5 13.4");
        // The map counts as ready only when its channel list exists and its loading flag is false.
        await("live map", () -> scene() instanceof LiveMapScreen && field(scene(), "activeChannelList") != null
                && !(Boolean) field(scene(), "loading"));
        alice = (LiveMapScreen) scene();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The null check covers a setup that failed before the live map appeared.
        if (alice != null) alice.onStop();
        server.stop();
        Engine.getInstance().stop();
    }

    static Object scene() throws Exception {
        // The engine keeps its current scene in a private field; it is read anew by reflection on
        // each call, so it follows every scene switch.
        return field(Engine.getInstance(), "scene");
    }


    /** The strings a widget tree shows (texts of its items, at any depth). */
    static String texts(Object o) throws Exception {
        StringBuffer sb = new StringBuffer();
        // IdentityHashMap tracks visited objects by reference, so two equal but distinct strings
        // are both kept.
        collect(o, sb, new IdentityHashMap(), 0);
        return sb.toString();
    }

    private static void collect(Object o, StringBuffer sb, IdentityHashMap seen, int depth) throws Exception {
        // seen.put returns the earlier value, which is non-null only when this exact object was
        // already visited, so each object counts once and reference cycles end; depth above 20
        // cuts off long chains. An identical String instance reached twice is printed only once.
        if (o == null || depth > 20 || seen.put(o, o) != null) {
            return;
        }
        if (o instanceof String) {
            sb.append(o).append('\n');
        } else if (o instanceof Vector) {
            for (int i = 0; i < ((Vector) o).size(); i++) collect(((Vector) o).elementAt(i), sb, seen, depth + 1);
        } else if (o instanceof FormItem) {
            // Walks from the concrete class up through every superclass, so private fields
            // declared in bases such as MenuItem are found too. Only String, Vector and FormItem
            // values are followed. Their order follows getDeclaredFields, which is unspecified, so
            // callers search the result with indexOf or startsWith.
            for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v instanceof String || v instanceof Vector || v instanceof FormItem) collect(v, sb, seen, depth + 1);
                }
            }
        }
    }

    /** The rows of a chat panel (its list, not the latest-message label). */
    static String rows(DetailScreen panel) throws Exception {
        // Reads only the panel's items field, so a hit means the text is a row of the list and not
        // just the latest-message label.
        return texts(field(panel, "items"));
    }

    static Peer peerIn(String user, String password, String channel) throws Exception {
        // A separate login as the given account; it then sends a Channel packet naming the channel
        // and waits for a Channel packet back, so the peer is in the channel before the test goes
        // on.
        Peer p = new Peer(server.getPort(), user, password);
        p.send(new Channel((byte) 2, channel, ""));
        await("channel", () -> p.latest(Channel.class) != null);
        return p;
    }

    /** Picks a named channel in the channel picker, as the player does (name, then an empty PIN). */
    static void aliceJoins(String channel) throws Exception {
        // Pressing the channel button pushes a ChannelSelectScreen, which is then taken as the
        // last element of alice's overlays.
        alice.onPress((MenuItem) field(alice, "channelButton"));
        ChannelSelectScreen pin = (ChannelSelectScreen) ((Vector) field(alice, "overlays")).lastElement();
        pin.onRelease((MenuItem) field(pin, "namedItem"));
        TextBox box = (TextBox) field(pin, "input");
        Command ok = (Command) field(pin, "okCommand");
        box.setString(channel);
        // The same OK command confirms both text boxes; the second argument tells the picker which
        // box was confirmed, first the name and then the PIN.
        pin.commandAction(ok, box);
        TextBox pinBox = (TextBox) field(pin, "pinInput");
        pinBox.setString("");
        pin.commandAction(ok, pinBox);
        // Done once the current channel's first field equals the requested name and loading is
        // over.
        await("channel " + channel, () -> {
            Channel now = (Channel) field(alice, "currentChannel");
            return !(Boolean) field(alice, "loading") && channel.equals(now.first);
        });
    }

    @Test
    public void aChannelMessageReachesTheChannelAndNoOneElse() throws Exception {
        // bob is in club and carol in another channel, so only bob should get alice's message.
        Peer bob = peerIn("bob", "b", "club");
        Peer carol = peerIn("carol", "c", "other");
        aliceJoins("club");
        DetailScreen chat = (DetailScreen) field(alice, "activeChannelList");
        // A ChatTextBox bound to alice's active channel panel; confirming it with its own OK
        // command sends the text.
        ChatTextBox entry = new ChatTextBox(chat);
        entry.setString("hello club");
        entry.commandAction((Command) field(entry, "okCommand"), entry);
        await("message at bob", () -> bob.latest(ChatMessage.class) != null);
        // key carries the text and id the sender, 1001 for alice.
        assertEquals("hello club", ((ChatMessage) bob.latest(ChatMessage.class)).key);
        assertEquals(1001, ((ChatMessage) bob.latest(ChatMessage.class)).id);
        // Waits 300 ms so that a wrongly routed message would have reached carol before her
        // packets are checked.
        Thread.sleep(300);
        for (int i = 0; i < carol.got.size(); i++) assertFalse(carol.got.elementAt(i) instanceof ChatMessage);
    }

    @Test
    public void theRightSoftKeyClosesTheChatPanel() throws Exception {
        // The canvas's layer stack; its size before the press is the level the stack must return
        // to once the panel closes.
        final Vector layers = (Vector) field(field(GameCanvas.getInstance(), "layerStack"), "screens");
        final int below = layers.size();
        alice.onPress((MenuItem) field(alice, "chatButton"));
        await("chat open", () -> layers.size() == below + 1 && layers.lastElement() instanceof DetailScreen);
        // keyPressed is not public on the canvas, so it is called by reflection with the right
        // soft key code, as a real key event would be.
        Method key = GameCanvas.class.getDeclaredMethod("keyPressed", new Class[] {int.class});
        key.setAccessible(true);
        key.invoke(GameCanvas.getInstance(), new Object[] {Integer.valueOf(GameCanvas.rightSoftKey)});
        await("chat closed", () -> layers.size() == below);
    }

    @Test
    public void joiningAChannelShowsItsHistory() throws Exception {
        Peer bob = peerIn("bob", "b", "news");
        // bob posts to news before alice is in it; the 300 ms wait lets the server take the
        // message before alice joins, so it can only reach her as history.
        bob.send(new ChatMessage(1002, (byte) 1, 0, "news", "old news"));
        Thread.sleep(300);
        aliceJoins("news");
        alice.onPress((MenuItem) field(alice, "chatButton"));
        await("history", () -> rows((DetailScreen) field(alice, "activeChannelList")).indexOf("old news") >= 0);
    }

    @Test
    public void aPrivateMessageOpensTheConversationAtTheAddressee() throws Exception {
        Peer bob = new Peer(server.getPort(), "bob", "b");
        // Addressed to id 1001 with no channel name, so it goes to alice alone.
        bob.send(new ChatMessage(1002, (byte) 0, 1001, null, "psst"));
        // The message first shows up as a single notice window in alice's pending list.
        await("notice", () -> ((Vector) field(alice, "pendingFriendRequests")).size() == 1);
        Window notice = (Window) ((Vector) field(alice, "pendingFriendRequests")).elementAt(0);
        // Pressing the status label and then the notice's right command opens the conversation;
        // the panel must be for bob's id 1002 and contain the text.
        alice.onPress((MenuItem) field(alice, "statusLabel"));
        alice.onPress(notice.getRightCommand());
        await("conversation", () -> {
            DetailScreen panel = (DetailScreen) field(alice, "privateChatPanel");
            return panel != null && panel.getNumber() == 1002 && rows(panel).indexOf("psst") >= 0;
        });
    }

    @Test
    public void aSearchGetsTheCountdownAndResultsAndClears() throws Exception {
        Peer bob = new Peer(server.getPort(), "bob", "b");
        Vector one = new Vector();
        one.addElement(new Integer(1));
        // bob reports a session state to the server before alice searches; alice's id later
        // appears in the IdListPacket bob receives.
        bob.send(new StateCountPacket(new SessionState(one, 2, 0, new GpsPosition(), new Channel((byte) 0, "", ""),
                false, 0, -1, 0), 0));
        // An OptionsScreen for alice's current channel, pushed as an overlay; releasing its save
        // button starts the search.
        OptionsScreen options = new OptionsScreen(alice, 0, -1, (Channel) field(alice, "currentChannel"));
        alice.pushOverlay(options);
        options.onRelease((MenuItem) field(options, "saveButton"));
        await("results", () -> field(alice, "historyPanel") != null);
        CountdownScreen results = (CountdownScreen) field(alice, "historyPanel");
        String countdown = texts(field(results, "title"));
        // Accepts a countdown still at 120 or any value starting with 11, for example 119 after
        // one tick, because a little time passes before the title is read.
        assertTrue(countdown, countdown.startsWith(AppStrings.RESULTS_NEXT_UPDATE + "11") || countdown.startsWith(AppStrings.RESULTS_NEXT_UPDATE + "120"));
        await("alice in bob's results", () -> bob.latest(IdListPacket.class) != null
                && ((IdListPacket) bob.latest(IdListPacket.class)).ids.contains(new Integer(1001)));
        // Clearing drops the result panel at once, so the null check needs no await.
        alice.onPress((MenuItem) field(alice, "clearButton"));
        assertEquals(null, field(alice, "historyPanel"));
        // The session toggle stops the search; bob's next IdListPacket then comes with no ids.
        alice.onPress((MenuItem) field(alice, "sessionToggle"));
        await("session stopped", () -> ((IdListPacket) bob.latest(IdListPacket.class)).ids.isEmpty());
    }

    @Test
    public void aStoryShowsItsPageAfterItsDelayAndSendsTheChoiceThenTheNextStory() throws Exception {
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Standard output goes into a buffer with autoflush on, because the server reports the
        // choice only as a console line.
        System.setOut(new PrintStream(console, true));
        try {
            long sent = System.currentTimeMillis();
            // Two stories for alice, sent back to back; the second must not be shown before the
            // first is answered.
            server.command("story alice 1 0 Hello there | Yes | No");
            server.command("story alice 0 1 Second page");
            final Object player = field(field(alice, "messageRenderer"), "storyView");
            await("story page", () -> field(player, "nextScreen") != null);
            // At least 900 ms must pass between sending and the page appearing, so a page shown at
            // once fails here.
            assertTrue(System.currentTimeMillis() - sent >= 900);
            StepScreen page = (StepScreen) field(player, "nextScreen");
            assertTrue(texts(field(page, "items")).indexOf("Hello there") >= 0);
            // Releasing the second button, at index 1, is logged by the server as choice 2, so
            // choices are sent one-based.
            page.onRelease((MenuItem) ((Vector) field(page, "buttons")).elementAt(1));
            await("choice at the server", () -> console.toString().indexOf("alice (1001) chose 2") >= 0);
            // The second story waited for the first one's choice.
            assertTrue(texts(field(field(player, "nextScreen"), "items")).indexOf("Second page") >= 0);
        } finally {
            // Restored in finally so later tests print to the console again, even after a failed
            // assertion.
            System.setOut(out);
        }
    }
}
