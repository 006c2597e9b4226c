/*
 * Drives the widget toolkit on the emulator through one GameCanvas shared by all tests, with a
 * fresh two-item ListScreen set as root before each test. Input goes through the canvas's key and
 * pointer handlers. Results are read from what ListScreen records in onCommand and onBack, or from
 * pixels of images the canvas or a widget paints. Tests paint after changing the screen and before
 * sending input or reading item bounds.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.testutil.Emulator;

import static org.junit.Assert.*;

/** Drives a list screen through the canvas, as the phone does: keys, pointer, overlays, soft keys. */
public class ToolkitTest {
    private static final int W = 240;
    private static final int H = 320;
    /**
     * Static because startCanvas builds it once; each test only replaces its root screen.
     */
    private static GameCanvas canvas;
    private ListScreen screen;
    private LabeledTextItem one;
    private LabeledTextItem two;

    /**
     * Records the outcome instead of acting on it: onCommand keeps the last item chosen and onBack
     * sets back, and the assertions read those two fields.
     */
    static final class ListScreen extends ScrollScreen {
        MenuItem chosen;
        boolean back;

        protected void onCommand(MenuItem item) {
            chosen = item;
        }

        protected void onBack() {
            back = true;
        }
    }

    @BeforeClass
    public static void startCanvas() {
        Emulator.start();
        canvas = new GameCanvas(null, null);
        // The emulator is started first so lcdui fonts and images work; AppConfig is then set to
        // the same 240 by 320 size that W, H and the pixel checks assume.
        AppConfig.configure(W, H);
        AppConfig.loadImages();
        AppConfig.onResize(W, H);
    }

    @Before
    public void showList() {
        screen = new ListScreen();
        one = new LabeledTextItem("One");
        two = new LabeledTextItem("Two");
        screen.appendItem(one);
        screen.appendItem(two);
        canvas.setRootScreen(screen);
        // This first paint gives both items their bounds before any test reads them.
        paint();
    }

    private Image paint() {
        Image img = Image.createImage(W, H);
        canvas.paint(img.getGraphics());
        return img;
    }

    private static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        // getRGB returns ARGB, so the alpha byte is masked off: opaque white 0xFFFFFFFF becomes
        // 0xFFFFFF.
        return px[0] & 0xFFFFFF;
    }

    private void tap(MenuItem item) {
        // Two pixels inside the inner top-left corner, so both the press and the release land on
        // this item.
        int x = (int) item.getInnerBounds().x + 2;
        int y = (int) item.getInnerBounds().y + 2;
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    @Test
    public void listTakesKeysAndPointerAndReportsTheChosenItem() {
        Image img = paint();
        // The first item has the focus and is painted on the orange selection row.
        assertEquals(0xFF6600, rgb(img, 1, (int) one.getInnerBounds().y + 1));
        canvas.keyPressed(-2); // down
        canvas.keyPressed(-5); // fire
        assertSame(two, screen.chosen);

        // Still holds two from the key presses, so it is cleared and the tap must set it again.
        screen.chosen = null;
        tap(one);
        assertSame(one, screen.chosen);
    }

    @Test
    public void overlayTakesInputFirstAndCloses() {
        LabeledTextItem yes = new LabeledTextItem("Yes");
        LabeledTextItem no = new LabeledTextItem("No");
        Vector options = new Vector();
        options.addElement(yes);
        options.addElement(no);
        // The overlay lists yes and then no; down and fire pick no, and choosing closes the
        // overlay.
        screen.pushOverlay(new Window(options, new LabeledTextItem(Localization.selectText), false,
                new LabeledTextItem(Localization.cancelText), false, null));
        paint();
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertSame(no, screen.chosen);
        assertTrue(screen.isStackEmpty());

        // With the overlay gone, the same keys reach the list again.
        paint();
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        assertSame(two, screen.chosen);

        LabeledTextItem dismiss = new LabeledTextItem("Dismiss");
        BorderedCell cell = new BorderedCell(AppConfig.margin);
        cell.addChild(new HighlightedText("Note"));
        // The right soft key of this window is bound to dismiss, so pressing it closes the overlay
        // and reports dismiss as a command, not as back.
        screen.pushOverlay(new Window(cell, null, false, dismiss, new BlankHeader(true), true));
        paint();
        canvas.keyPressed(GameCanvas.rightSoftKey);
        assertTrue(screen.isStackEmpty());
        assertSame(dismiss, screen.chosen);
        assertFalse(screen.back);
    }

    @Test
    public void softKeysOpenTheMenuAndCallOnBack() {
        LabeledTextItem help = new LabeledTextItem("Help");
        screen.addCommand(help);
        Image img = paint();
        boolean label = false;
        // Scans the left half of the row infoX / 2 above the bottom edge for any white pixel of
        // the label.
        for (int x = 0; x < W / 2; x++) label |= rgb(img, x, H - AppConfig.infoX / 2) == 0xFFFFFF;
        assertTrue("left soft-key label painted", label);

        canvas.pointerPressed(5, H - 2); // tap on the left soft key
        canvas.pointerReleased(5, H - 2);
        // The tap opens the command menu as an overlay; fire then picks its focused entry, help,
        // and closes it.
        assertFalse(screen.isStackEmpty());
        paint();
        canvas.keyPressed(-5);
        assertSame(help, screen.chosen);
        assertTrue(screen.isStackEmpty());

        // With no overlay open, the right soft key reaches onBack.
        canvas.keyPressed(GameCanvas.rightSoftKey);
        assertTrue(screen.back);
    }

    @Test
    public void textAndTilesKeepToTheirPlace() {
        // A text that ends in a space keeps its last line.
        Vector lines = GraphicsUtils.wrapText(AppConfig.highlightFont.font, "Channel: ", W);
        assertEquals("Channel:", lines.lastElement());
        LabeledField field = new LabeledField("Speed", "12");
        // The field measures as the single string "Speed: 12" in the default font.
        assertEquals(AppConfig.defaultFont.font.stringWidth("Speed: 12"), field.getLength());

        // Tiles over x 40..65 with the clip starting at 50 stay left of 65.
        Image tile = Image.createImage(10, 10);
        Graphics tg = tile.getGraphics();
        tg.setColor(0xFF0000);
        tg.fillRect(0, 0, 10, 10);
        Image img = Image.createImage(W, H);
        Graphics g = img.getGraphics();
        g.setClip(50, 0, W - 50, H);
        // Tiles start at 40, so the tile covering 60 to 70 is cut at 65: pixel 62 is red, and
        // pixel 67 keeps the white of the new image.
        GraphicsUtils.drawTiled(g, tile, 40, 0, 65, 20);
        assertEquals(0xFF0000, rgb(img, 62, 5));
        assertEquals(0xFFFFFF, rgb(img, 67, 5));

        // A centred child painted at x 20 reaches the panel's right edge at 20 + 100.
        BorderedCell cell = new BorderedCell(0, new TextItem(AppConfig.defaultFont, "ab"));
        cell.setState(4);
        ColumnPanel panel = new ColumnPanel();
        panel.setAlignment(1);
        panel.addChild(cell);
        panel.setBounds(100, 50);
        img = Image.createImage(W, H);
        panel.paint(img.getGraphics(), 20, 0, 100, 50, screen.getPalette());
        // Column 119 is the last column inside 20 + 100.
        assertEquals(0x447DA3, rgb(img, 119, 2));
    }

    @Test
    public void containersAndWindowsKeepTheirItems() {
        // A column whose only item is not yet shown is not focusable.
        ColumnPanel panel = new ColumnPanel();
        panel.addChild(new TextItem(AppConfig.defaultFont, "hidden"));
        assertFalse(panel.isFocusable());

        // replaceItem puts the first item right after the second, as ScrollScreen's does.
        LabeledTextItem three = new LabeledTextItem("Three");
        Window w = new Window();
        w.addItem(one);
        w.addItem(two);
        // one and two are the same objects the list holds; once the window is painted their bounds
        // show the order one, three, two.
        w.replaceItem(three, one);
        screen.pushOverlay(w);
        paint();
        assertTrue(one.getInnerBounds().y < three.getInnerBounds().y);
        assertTrue(three.getInnerBounds().y < two.getInnerBounds().y);
    }

    @Test
    public void copiedItemHasALayoutOfItsOwn() {
        LabeledTextItem item = new LabeledTextItem("One");
        // Label, alignment and padding change only on the copy, and both items get the same width
        // of 80 pixels.
        LabeledTextItem copy = (LabeledTextItem) item.copy();
        copy.setLabel("A label long enough to wrap");
        copy.setAlignment(4);
        Image red = Image.createImage(8, 8);
        Graphics rg = red.getGraphics();
        rg.setColor(0xFF0000);
        rg.fillRect(0, 0, 8, 8);
        copy.setPadding(new ToggleImageItem(red, red));
        item.setBounds(80, H);
        copy.setBounds(80, H);
        // The original keeps its one line; the copy wraps its own text and shows its own padding.
        assertTrue(copy.getBounds().y > item.getBounds().y);
        Image img = Image.createImage(W, H);
        // Paints the copy at its laid-out height and scans that area for any red from the padding
        // image.
        copy.paint(img.getGraphics(), 0, 0, 80, (int) copy.getBounds().y, screen.getPalette());
        boolean padded = false;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < (int) copy.getBounds().y; y++) padded |= rgb(img, x, y) == 0xFF0000;
        }
        assertTrue("padding painted", padded);
    }
}
