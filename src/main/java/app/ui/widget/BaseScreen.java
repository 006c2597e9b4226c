package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A full screen. It keeps a stack of overlay Windows, of which the top one takes all input, and
 * the soft keys: the left one opens the command menu, the right one calls onBack, or sends the
 * right command while one is set. Subclasses get the input that neither of these takes.
 */
public abstract class BaseScreen implements InputHandler, ItemHost {
    private Vector overlays = new Vector();
    private Vector commands = new Vector();
    private Vector menuItems;
    private MenuItem rightCommand;
    private String title;
    private Window timedOverlay;
    private long timedUntil;
    private int pressZone;
    private boolean leftPressed;
    private boolean rightPressed;
    private LabeledTextItem menuSelect;
    private LabeledTextItem menuCancel;

    /**
     * 0 outside the soft keys, 1 the left and 2 the right soft key. In portrait the soft keys are
     * a bar of height infoX at the bottom; otherwise a column of width infoY at the right, the left
     * key on top.
     */
    public static int hitTestZone(int x, int y, boolean leftEnabled) {
        if (AppConfig.infoX > 0) {
            if (y < AppConfig.screenHeight - AppConfig.infoX) return 0;
            return x < AppConfig.screenWidth / 2 ? 1 : 2;
        }
        if (AppConfig.infoY <= 0 || x < AppConfig.screenWidth - AppConfig.infoY) return 0;
        return y < AppConfig.screenHeight / 2 ? 1 : 2;
    }

    public void onStart() {
    }

    protected void onCommand(MenuItem item) {
    }

    protected void onBack() {
    }

    /** The overlay stack became non-empty. */
    protected void onStackChanged() {
    }

    /** The overlay stack became empty. */
    protected void onReset() {
    }

    public ColorScheme getPalette() {
        return AppConfig.emptyLayer.getAppearance();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Commands shown in the menu the left soft key opens. */
    public final void addCommand(MenuItem command) {
        this.commands.addElement(command);
    }

    /** Extra entries shown first in the menu, e.g. the options of the focused item. */
    public final void setMenuItems(Vector items) {
        this.menuItems = items;
    }

    /** While set, the right soft key shows this item and sends it to onCommand. */
    public final void setRightCommand(MenuItem item) {
        this.rightCommand = item;
    }

    public final boolean isStackEmpty() {
        return this.overlays.isEmpty();
    }

    private Window topOverlay() {
        return this.overlays.isEmpty() ? null : (Window) this.overlays.lastElement();
    }

    private void layoutOverlay(Window w) {
        int width = w.getPreferredHeight();
        if (width > AppConfig.screenWidth) width = AppConfig.screenWidth;
        w.layout(width);
    }

    public final void pushOverlay(Window w) {
        this.insertOverlay(w, this.overlays.size());
    }

    public final void insertOverlay(Window w, int index) {
        w.setListener(this);
        this.layoutOverlay(w);
        this.overlays.insertElementAt(w, index);
        if (this.overlays.size() == 1) this.onStackChanged();
        GameCanvas.getInstance().redraw();
    }

    public final void removeOverlay(Window w) {
        if (!this.overlays.removeElement(w)) return;
        if (this.overlays.isEmpty()) this.onReset();
        GameCanvas.getInstance().redraw();
    }

    /** Shows the overlay until it is closed or ms milliseconds have passed. */
    public final void showTimedOverlay(Window w, long ms) {
        if (this.timedOverlay != null) this.removeOverlay(this.timedOverlay);
        this.pushOverlay(w);
        this.timedOverlay = w;
        this.timedUntil = System.currentTimeMillis() + ms;
    }

    private void closeTop() {
        Window top = this.topOverlay();
        if (top != null) this.removeOverlay(top);
    }

    /** An overlay chose cmd: it closes, then the screen handles cmd. */
    public void onPopupSelect(MenuItem cmd) {
        this.closeTop();
        if (cmd != null && cmd != this.menuSelect) this.onCommand(cmd);
    }

    /** An overlay was cancelled with cmd (or closed, for null): it closes, then cmd is handled. */
    public void onPopupClose(MenuItem cmd) {
        this.closeTop();
        if (cmd != null && cmd != this.menuCancel) this.onCommand(cmd);
    }

    /** The height above the soft keys. */
    public final int getItemCount() {
        return AppConfig.screenHeight - AppConfig.infoX;
    }

    public final void setScrollable(boolean pressed) {
        this.leftPressed = pressed;
    }

    public final void setEnabled(boolean pressed) {
        this.rightPressed = pressed;
    }

    /** false hides the right command. */
    public void setActive(boolean active) {
        if (!active) this.rightCommand = null;
    }

    private boolean openMenu() {
        Vector list = new Vector();
        for (int i = 0; this.menuItems != null && i < this.menuItems.size(); i++) {
            list.addElement(this.menuItems.elementAt(i));
        }
        for (int i = 0; i < this.commands.size(); i++) list.addElement(this.commands.elementAt(i));
        if (list.isEmpty()) return false;
        this.menuSelect = new LabeledTextItem(Localization.selectText);
        this.menuCancel = new LabeledTextItem(Localization.cancelText);
        Window menu = new Window(list, this.menuSelect, false, this.menuCancel, false, null);
        if (this.title != null) menu.getStyle().setTitle(this.title);
        this.pushOverlay(menu);
        return true;
    }

    public boolean handleKeyPress(int key) {
        Window top = this.topOverlay();
        if (top != null) {
            top.handleKeyPress(key);
            return true;
        }
        if (GameCanvas.isLeftSoftKey(key)) return this.openMenu();
        if (GameCanvas.isRightSoftKey(key)) {
            if (this.rightCommand != null) this.onCommand(this.rightCommand);
            else this.onBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyRelease(int key) {
        return false;
    }

    public boolean handlePointerPress(int x, int y) {
        this.pressZone = 0;
        Window top = this.topOverlay();
        if (top != null) return top.handlePointerPress(x, y);
        this.pressZone = hitTestZone(x, y, true);
        if (this.pressZone == 1) this.leftPressed = true;
        if (this.pressZone == 2) this.rightPressed = true;
        return this.pressZone != 0;
    }

    public boolean handlePointerRelease(int x, int y) {
        if (this.pressZone != 0) {
            int zone = this.pressZone;
            this.pressZone = 0;
            this.leftPressed = false;
            this.rightPressed = false;
            this.handleKeyPress(zone == 1 ? GameCanvas.leftSoftKey : GameCanvas.rightSoftKey);
            return true;
        }
        Window top = this.topOverlay();
        if (top != null) return top.handlePointerRelease(x, y);
        return false;
    }

    public boolean handlePointerDrag(int x, int y) {
        if (this.pressZone != 0) return true;
        Window top = this.topOverlay();
        if (top != null) return top.handlePointerDrag(x, y);
        return false;
    }

    public boolean handleScale(double scale) {
        return false;
    }

    public boolean isDone() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    /** Lays out the overlays again, e.g. after a size change. */
    public void reset() {
        for (int i = 0; i < this.overlays.size(); i++) {
            Window w = (Window) this.overlays.elementAt(i);
            w.reset();
            this.layoutOverlay(w);
        }
    }

    /** False while an opaque overlay covers the screen, so the background need not be painted. */
    public final boolean isAcceptingInput() {
        Window top = this.topOverlay();
        return top == null || !top.hasBorder();
    }

    public void paintBackground(Graphics g, int x, int y, int w, int h, boolean active) {
    }

    /** Paints the overlays and the soft-key labels over the background. */
    public void paint(Graphics g, int x, int y, int w, int h, boolean full) {
        if (this.timedOverlay != null && System.currentTimeMillis() >= this.timedUntil) {
            this.removeOverlay(this.timedOverlay);
            this.timedOverlay = null;
        }
        for (int i = 0; i < this.overlays.size(); i++) {
            ((Window) this.overlays.elementAt(i)).paint(g, x, y, w, h);
        }
        String left = null;
        String right = null;
        Window top = this.topOverlay();
        if (top != null) {
            left = top.getLeftCommand() != null ? top.getLeftCommand().getText() : Localization.selectText;
            if (top.getRightCommand() != null) right = top.getRightCommand().getText();
        } else {
            if (!this.commands.isEmpty() || (this.menuItems != null && !this.menuItems.isEmpty()))
                left = Localization.menuText;
            if (this.rightCommand == null) right = Localization.backText;
        }
        TextFont font = AppConfig.highlightFont;
        if (AppConfig.infoX > 0) {
            int by = y + h - AppConfig.infoX;
            g.setColor(AppConfig.colorBlack);
            g.fillRect(x, by, w, AppConfig.infoX);
            this.paintLabel(g, font, left, x + AppConfig.margin, by, this.leftPressed, Graphics.LEFT);
            this.paintLabel(g, font, right, x + w - AppConfig.margin, by, this.rightPressed, Graphics.RIGHT);
            if (top == null && this.rightCommand != null) this.paintRightCommand(g, x + w, y + h);
        } else {
            int bx = x + w - AppConfig.infoY;
            g.setColor(AppConfig.colorBlack);
            g.fillRect(bx, y, AppConfig.infoY, h);
            this.paintLabel(g, font, left, bx + AppConfig.smallMargin, y, this.leftPressed, Graphics.LEFT);
            this.paintLabel(g, font, right, bx + AppConfig.smallMargin, y + h - font.lineHeight, this.rightPressed,
                    Graphics.LEFT);
            if (top == null && this.rightCommand != null) this.paintRightCommand(g, x + w, y + h);
        }
    }

    private void paintLabel(Graphics g, TextFont font, String text, int x, int y, boolean pressed, int anchor) {
        if (text == null) return;
        font.drawColoredText(g, text, x, y, pressed ? 0xFF6600 : 0xFFFFFF, anchor | Graphics.TOP);
    }

    private void paintRightCommand(Graphics g, int right, int bottom) {
        int width = this.rightCommand.getLength();
        this.rightCommand.setBounds(width, AppConfig.screenHeight);
        int height = (int) this.rightCommand.getBounds().y;
        this.rightCommand.paint(g, right - width, bottom - height, width, height, this.getPalette());
    }
}
