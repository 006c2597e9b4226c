/*
 * Starts the real FFC midlet in MicroEmulator with the emulator's device object wrapped in a
 * dynamic proxy, so opened pages are recorded instead of launched and notifyDestroyed only sets a
 * flag. Each test opens a fresh MenuScreen through a SetScreenEvent on the shared engine, then
 * chooses entries by handing a window's own MenuItem fields to onRelease. Windows stack in the
 * screen's overlays vector and top returns the last one. Stored settings are checked by clearing
 * the AppSettings singleton so the next getInstance reads them again.
 */
package app.menu;

import static app.testutil.Peek.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import app.chat.ui.AppController;
import app.chat.ui.IntroScreen;
import app.chat.ui.MenuScreen;
import app.engine.Engine;
import app.engine.event.SetScreenEvent;
import app.gps.core.AppSettings;
import app.midlet.FFC;
import app.nav.dialogs.FilterSetupScreen;
import app.port.settings.ChoicePanel;
import app.port.settings.ImagePanel;
import app.port.settings.ImageTextItem;
import app.port.settings.MainMenuScreen;
import app.port.settings.PortSettingsScreen;
import app.sound.SoundManager;
import app.testutil.Emulator;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;
import app.ui.widget.FormItem;
import app.ui.widget.Window;

/** The main menu and its entries, driven as the entries are chosen, on the program's own engine. */
public class MenuTest {
    /**
     * Page requests in call order; a Vector, since the program's threads add to it while the test
     * reads it.
     */
    private static final Vector requests = new Vector();
    /**
     * Volatile because it is set on a program thread and polled by the test thread.
     */
    private static volatile boolean destroyed;
    private static FFC midlet;

    @BeforeClass
    public static void startProgram() {
        Emulator.start();
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        // Every call other than the two handled below goes on to the original device object
        // captured above.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MenuTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            requests.addElement(a[0]);
                            // In MIDP, false tells the midlet it need not exit before the request
                            // is served.
                            return Boolean.FALSE;
                        }
                        if (m.getName().equals("notifyDestroyed")) {
                            destroyed = true; // the device would end the program here; the test goes on
                            // Throwing stops the caller's exit path from carrying on past
                            // notifyDestroyed.
                            throw new IllegalStateException("MIDlet destroyed");
                        }
                        return m.invoke(device, a);
                    }
                }));
        midlet = new FFC();
        try {
            // startApp is protected in MIDlet, so it is called through reflection.
            Method start = MIDlet.class.getDeclaredMethod("startApp");
            start.setAccessible(true);
            start.invoke(midlet);
            // The program's start loads the images, then shows the intro; the menu comes after it.
            for (int i = 0; i < 500 && !(field(Engine.getInstance(), "scene") instanceof IntroScreen); i++) Thread.sleep(10);
        } catch (Exception e) {
            // Wrapped because this setup method declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    private static Window top(BaseScreen screen) throws Exception {
        Vector overlays = (Vector) field(screen, "overlays");
        // Null when no window is open; the last element is the topmost window.
        return overlays.isEmpty() ? null : (Window) overlays.lastElement();
    }

    /** Opens a new main menu the way the program does and waits for its menu window. */
    private static MenuScreen openMenu() throws Exception {
        // A new screen each time, so windows left by earlier tests do not count.
        MenuScreen menu = new MenuScreen();
        Engine.getInstance().post(new SetScreenEvent(menu));
        // onStart shows the menu window before it builds its last parts; wait for all of them.
        for (int i = 0; i < 200 && (!(top(menu) instanceof MainMenuScreen) || field(menu, "effects") == null); i++) Thread.sleep(10);
        // Fails if the menu window did not show within about two seconds (200 polls of 10 ms).
        assertTrue(top(menu) instanceof MainMenuScreen);
        return menu;
    }

    /** Paints the screen as the canvas does, which lays out its windows for key input. */
    private static void paint(BaseScreen screen) {
        int w = AppConfig.screenWidth, h = AppConfig.screenHeight;
        Graphics g = Image.createImage(w, h).getGraphics();
        // Background first, then the foreground, as the canvas draws them.
        screen.paintBackground(g, 0, 0, w, h, true);
        screen.paint(g, 0, 0, w, h, true);
    }

    /** Chooses the entry (a field of owner) in the screen's top window. */
    private static void choose(BaseScreen screen, Object owner, String entry) throws Exception {
        // The named field of owner, which may be the window or the screen itself, must hold a
        // MenuItem.
        top(screen).onRelease((MenuItem) field(owner, entry));
    }

    private static AppSettings restartedSettings() throws Exception {
        Field f = AppSettings.class.getDeclaredField("instance");
        f.setAccessible(true);
        // With the static instance cleared, the next getInstance builds a new object from the
        // stored values.
        f.set(null, null);
        return AppSettings.getInstance();
    }

    @Test
    public void settingsSaveGpsSourceAndSoundAcrossRestart() throws Exception {
        MenuScreen menu = openMenu();
        // Picks a value other than the current one (0 becomes 2, anything else becomes 0), and the
        // sound flag is flipped, so a saved change can be seen.
        int mode = AppSettings.getInstance().getGpsMode() == 0 ? 2 : 0;
        boolean sound = !AppSettings.getInstance().isSoundEnabled();
        choose(menu, top(menu), "settingsButton");
        PortSettingsScreen settings = (PortSettingsScreen) top(menu);
        // The entry name is built from the mode, modeItem0 or modeItem2.
        choose(menu, settings, "modeItem" + mode);
        choose(menu, settings, "soundCheck");
        choose(menu, settings, "saveCommand");
        assertTrue("saving goes back to the menu", top(menu) instanceof MainMenuScreen);
        AppSettings stored = restartedSettings();
        assertEquals(mode, stored.getGpsMode());
        assertEquals(sound, stored.isSoundEnabled());
    }

    @Test
    public void masterCodeShowsFilterEditorThatStoresValues() throws Exception {
        MenuScreen menu = openMenu();
        String code = "237942";
        for (int i = 0; i < code.length(); i++) {
            // Painted before each key press, so the windows are laid out for that key.
            paint(menu);
            menu.handleKeyPress(code.charAt(i));
        }
        // Once all six keys are in, the needs-setup flag is on.
        assertTrue(AppSettings.getInstance().isNeedsSetup());
        menu.openOptions();
        PortSettingsScreen settings = (PortSettingsScreen) top(menu);
        MenuItem filter = (MenuItem) field(settings, "gpsFilterItem");
        assertTrue("master mode shows the filter entry", ((FormItem) field(settings, "content")).contains(filter));
        choose(menu, settings, "gpsFilterItem");
        Display display = Display.getDisplay(midlet);
        // The filter editor is a plain LCDUI form on the Display, not an engine scene, so the wait
        // polls the display's current screen.
        for (int i = 0; i < 200 && !(display.getCurrent() instanceof FilterSetupScreen); i++) Thread.sleep(10);
        Form editor = (Form) display.getCurrent();
        ((TextField) editor.get(1)).setString("77");
        ((TextField) editor.get(7)).setString("5");
        // Commands and listener are fetched by reflection so the OK command can be fired on the
        // form directly.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        // The first command added to the form is taken as OK.
        Command ok = (Command) ((Vector) commands.invoke(editor)).elementAt(0);
        ((CommandListener) listener.invoke(editor)).commandAction(ok, editor);
        // The texts typed into items 1 and 7 must reach the settings as numbers.
        assertEquals(77, AppSettings.getInstance().getGpsFilterSmoothSpeed());
        assertEquals(5, AppSettings.getInstance().getGpsFilterInvalidCountThres());
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        MenuScreen menu = openMenu();
        choose(menu, top(menu), "exitButton");
        // The screen's optionsButton answers the exit question with no.
        choose(menu, menu, "optionsButton");
        // A short pause gives a wrongly started exit time to set the flag before it is checked.
        Thread.sleep(100);
        assertFalse(destroyed);
        assertTrue("no keeps the menu", top(menu) instanceof MainMenuScreen);
        choose(menu, top(menu), "exitButton");
        // The screen's playButton answers yes this time.
        choose(menu, menu, "playButton");
        for (int i = 0; i < 200 && !destroyed; i++) Thread.sleep(10);
        assertTrue(destroyed);
    }

    @Test
    public void menuAfterLoginIsOneMenuWithTheNewName() throws Exception {
        MenuScreen menu = openMenu();
        AppSettings.getInstance().setUserName("bob");
        // Cleared so that only the request caused by resumeGame is counted.
        requests.removeAllElements();
        menu.resumeGame(); // what a finished login calls
        // It also opens the status page; wait for that request so that no later test gets it.
        for (int i = 0; i < 200 && requests.isEmpty(); i++) Thread.sleep(10);
        int menus = 0;
        Vector overlays = (Vector) field(menu, "overlays");
        // Counts menu windows in the stack; resuming must not push a second menu over the open
        // one.
        for (int i = 0; i < overlays.size(); i++) if (overlays.elementAt(i) instanceof MainMenuScreen) menus++;
        assertEquals(1, menus);
        // The play entry must show the name set just before resuming.
        assertTrue(((LabeledTextItem) field(top(menu), "playAsButton")).getText().endsWith(": bob"));
    }

    @Test
    public void statusEntryOpensStatusPage() throws Exception {
        MenuScreen menu = openMenu();
        requests.removeAllElements();
        choose(menu, top(menu), "statusButton");
        for (int i = 0; i < 200 && requests.isEmpty(); i++) Thread.sleep(10);
        assertEquals(1, requests.size());
        // The request text doubles as the failure message.
        assertTrue((String) requests.elementAt(0), ((String) requests.elementAt(0)).indexOf("/status/index") >= 0);
    }

    @Test
    public void updatePageGetsItsParametersAsAQuery() throws Exception {
        requests.removeAllElements();
        ((AppController) field(midlet, "core")).checkLeaderboard();
        for (int i = 0; i < 200 && requests.isEmpty(); i++) Thread.sleep(10);
        assertEquals(1, requests.size());
        assertTrue((String) requests.elementAt(0), ((String) requests.elementAt(0)).indexOf("/update.php?user=") >= 0);
    }

    @Test
    public void choicePanelShowsBothOptions() throws Exception {
        MenuScreen menu = openMenu();
        menu.openView(false);
        BaseScreen panel = menu.getScreen();
        // After openView(false) the menu's active screen is the choice panel.
        assertTrue("the active view is the choice panel", panel instanceof ChoicePanel);
        FormItem items = (FormItem) field(panel, "items");
        assertTrue(items.contains((FormItem) field(panel, "firstOption")));
        assertTrue(items.contains((FormItem) field(panel, "secondOption")));
    }

    @Test
    public void settingsVolumeEntryPicksTheLevel() throws Exception {
        MenuScreen menu = openMenu();
        choose(menu, top(menu), "settingsButton");
        PortSettingsScreen settings = (PortSettingsScreen) top(menu);
        // The interval entry must be part of the settings content before it is chosen.
        assertTrue(((FormItem) field(settings, "content")).contains((FormItem) field(settings, "intervalItem")));
        choose(menu, settings, "intervalItem");
        choose(menu, settings, "interval2Item");
        choose(menu, settings, "saveCommand");
        // Choosing the second interval entry and saving sets the sound level to 1.
        assertEquals(1, SoundManager.getInstance().getLevel());
    }

    @Test
    public void copiedStoryPictureTakesAnOffset() throws Exception {
        // No assertion: the test passes as long as setting an offset on the copy throws nothing.
        ImageTextItem picture = new ImageTextItem(-1, Image.createImage(8, 8), "page", new ImagePanel().getPalette());
        ((ImageTextItem) picture.copy()).setOffset(0xff6600);
    }
}
