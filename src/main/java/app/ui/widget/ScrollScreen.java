/*
 * Screen that keeps its entries in a ColumnPanel scrolled by a ScrollPane and forwards input to a
 * SelectionController bound to that pane. Every change to the entries resets the pane, lays the
 * content out at full screen size, marks the screen dirty and asks for a redraw. The next
 * paintBackground then resets focus once the new layout has been drawn. Key presses and pointer
 * events go to BaseScreen first and reach the controller only when BaseScreen declines them.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen whose items sit in a ColumnPanel inside a ScrollPane. The content is either that slot or an
 * outer container holding it.
 */
public class ScrollScreen extends BaseScreen implements InputListener {
    private ScrollPane layout;
    private ColumnPanel items;
    private SelectionController inputHandler;
    /**
     * Set after content or layout changes; paintBackground clears it after resetting focus.
     */
    private boolean dirty;
    private ParentNode content;

    public ScrollScreen() {
        this.items = new ColumnPanel();
        this.layout = new ScrollPane(this.items);
        this.inputHandler = new SelectionController(this.layout, this, false);
        this.dirty = true;
        this.content = this.layout;
    }

    /**
     * Starts over with an empty column and pane inside container, so entries added earlier are no
     * longer shown; the container then holds the pane as a child.
     */
    public final void setContent(ParentNode container) {
        this.items = new ColumnPanel();
        this.layout = new ScrollPane(this.items);
        this.inputHandler = new SelectionController(this.layout, this, false);
        this.dirty = true;
        this.content = container;
        this.content.addChild(this.layout);
    }

    public final void setAlignment(int align) {
        this.layout.setScrollMode(align);
    }

    public final void appendItem(FormItem item) {
        this.items.addChild(item);
        this.layout.reset();
        this.content.setBounds(AppConfig.screenWidth, AppConfig.screenHeight);
        this.dirty = true;
        GameCanvas.getInstance().redraw();
    }

    /**
     * original is passed as the item to insert and replacement as the reference item.
     */
    public final void replaceItem(FormItem original, FormItem replacement) {
        this.items.insertChild(original, replacement);
        this.layout.reset();
        this.content.setBounds(AppConfig.screenWidth, AppConfig.screenHeight);
        this.dirty = true;
        GameCanvas.getInstance().redraw();
    }

    public final void clearItems() {
        this.items.clearChildren();
        this.layout.reset();
        this.content.setBounds(AppConfig.screenWidth, AppConfig.screenHeight);
        this.dirty = true;
        GameCanvas.getInstance().redraw();
    }

    public void paintBackground(Graphics g, int x, int y, int width, int height, boolean active) {
        // The content is painted with AppConfig.infoX taken off the height; focus is reset only
        // after this paint, and a second redraw shows the result.
        this.content.paint(g, x, y, width, height -
                AppConfig.infoX, this.getPalette());
        if (this.dirty) {
            this.inputHandler.resetFocus();
            this.dirty = false;
            GameCanvas.getInstance().redraw();
        }
    }

    public boolean handleKeyPress(int key) {
        if (super.handleKeyPress(key)) return true;
        return this.inputHandler.handleKey(key);
    }

    public final boolean handleKeyRelease(int key) {
        return false;
    }

    public final boolean handlePointerPress(int px, int py) {
        if (super.handlePointerPress(px, py)) return true;
        return this.inputHandler.onPress(px, py);
    }

    public final boolean handlePointerRelease(int px, int py) {
        if (super.handlePointerRelease(px, py)) return true;
        return this.inputHandler.onRelease();
    }

    public final boolean handlePointerDrag(int px, int py) {
        if (super.handlePointerDrag(px, py)) return true;
        return this.inputHandler.onDrag(px, py);
    }

    /**
     * Items are unfocused when the screen stack changes and refocused in onReset.
     */
    protected final void onStackChanged() {
        this.items.setFocused(false);
    }

    protected final void onReset() {
        this.items.setFocused(true);
    }

    /**
     * A pressed item's own entries become the screen's menu items, and the pane scrolls to keep
     * the item visible.
     */
    public final void onPress(MenuItem item) {
        this.setMenuItems(item.asVector());
        this.layout.scrollToChild(item);
        GameCanvas.getInstance().redraw();
    }

    /**
     * Plain focus clears the menu items that an earlier press set.
     */
    public final void onFocus(FormItem item) {
        this.setMenuItems((Vector) null);
        this.layout.scrollToChild(item);
        GameCanvas.getInstance().redraw();
    }

    /**
     * A release with no item is ignored; otherwise the item is handled as a command.
     */
    public final void onRelease(MenuItem item) {
        if (item == null) return;
        this.onCommand(item);
        GameCanvas.getInstance().redraw();
    }

    public final void onDrag(MenuItem item) {
    }

    public void reset() {
        super.reset();
        this.content.setBounds(AppConfig.screenWidth, AppConfig.screenHeight);
        this.dirty = true;
    }

    public final boolean handleScale(double scale) {
        return false;
    }

    public final boolean isDone() {
        return false;
    }

    public final boolean isBusy() {
        return false;
    }

    public final boolean isPaused() {
        return false;
    }

    public final boolean isRunning() {
        return false;
    }
}
