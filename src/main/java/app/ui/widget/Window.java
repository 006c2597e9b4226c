/*
 * Shows a framed window whose content sits in a ScrollPane, places it, and routes input to it or
 * to a nested popup. layout derives the size from the style insets and the content and picks a
 * position by layoutMode; paint runs layout whenever layoutValid is false, so content changes only
 * clear that flag. The listener, either the host screen or the parent Window that pushed this one,
 * supplies the available height and receives soft-key feedback and selections, so it must be set
 * before those paths run. A nested popup's choice reaches its parent through onPopupSelect and is
 * handled as the parent's own release.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

/**
 * A framed window whose items sit in a ColumnPanel wrapped by a ScrollPane, with soft-key commands.
 * While a nested popup is present, that popup receives all key and pointer input.
 */
public class Window implements InputListener, InputHandler, ItemHost {
    /**
     * False after any content change; getContentSize and paint run layout while it is false, and
     * layout sets it before computing the position.
     */
    private boolean layoutValid;
    private int width;
    /**
     * Pointer capture: set on a press in a soft-key zone or outside the window, with the press
     * point kept so the release can act on it unless the pointer moved too far.
     */
    private boolean pointerCaptured;
    private int pressX;
    private int pressY;
    private boolean dragged;
    private FormItem focused;
    // 0: bottom of the screen, 1: top left, 2: beside the focused item, 3: fixed position
    private int layoutMode;
    private int fixedX;
    private int fixedY;
    /**
     * Frame size and top-left corner from layout; null until layout first runs, and
     * handlePointerPress reads both.
     */
    private Vector2D size;
    private Vector2D position;
    private ItemHost listener;
    private ScrollPane layout;
    private ParentNode content;
    protected Header style;
    private SelectionController inputHandler;
    private MenuItem leftCommand;
    private MenuItem rightCommand;
    private Window popup;
    private boolean commandEnabled;
    private boolean dirty;
    private LabeledTextItem leftSoftkey;
    private LabeledTextItem rightSoftkey;
    /**
     * In fillHeight mode this is AppConfig.screenWidth, otherwise the content length plus both
     * horizontal style insets; pushPopup and layout use it, capped at AppConfig.screenWidth, as
     * the width of a popup.
     */
    private int preferredHeight;
    private boolean fillHeight;

    public Window() {
        this.width = 1;
        this.leftCommand = null;
        this.rightCommand = null;
        this.popup = null;
        this.listener = null;
        this.width = 1;
        this.content = new ColumnPanel();
        this.layout = new ScrollPane(this.content);
        this.style = AppConfig.emptyLayer.copy();
        this.leftSoftkey = new LabeledTextItem(Localization.selectText);
        this.rightSoftkey = new LabeledTextItem(Localization.cancelText);
        this.fillHeight = true;
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = null;
        this.layoutMode = 0;
        this.layoutValid = false;
        this.updateHeight();
    }


    public Window(ParentNode content, MenuItem leftCommand, boolean leftEnabled, MenuItem rightCommand,
                  boolean rightEnabled) {
        this.width = 1;
        this.leftCommand = null;
        this.rightCommand = null;
        this.popup = null;
        this.listener = null;
        this.width = 1;
        this.content = content;
        this.layout = new ScrollPane(this.content);
        this.fillHeight = true;
        this.style = AppConfig.emptyLayer.copy();
        this.leftSoftkey = new LabeledTextItem(Localization.selectText);
        this.rightSoftkey = new LabeledTextItem(Localization.cancelText);
        this.leftCommand = leftCommand;
        this.commandEnabled = leftEnabled;
        this.rightCommand = rightCommand;
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = null;
        this.layoutMode = 0;
        this.layoutValid = false;
        this.updateHeight();
    }


    public Window(ParentNode content, MenuItem leftCommand, boolean leftEnabled,
                  MenuItem rightCommand, Header style, boolean fillHeight) {
        this.width = 1;
        this.leftCommand = null;
        this.rightCommand = null;
        this.popup = null;
        this.listener = null;
        this.width = 1;
        this.content = content;
        this.layout = new ScrollPane(this.content);
        this.fillHeight = fillHeight;
        this.style = style.copy();
        this.leftSoftkey = new LabeledTextItem(Localization.selectText);
        this.rightSoftkey = new LabeledTextItem(Localization.cancelText);
        this.leftCommand = leftCommand;
        this.commandEnabled = leftEnabled;
        this.rightCommand = rightCommand;
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = null;
        this.layoutMode = 0;
        this.layoutValid = false;
        this.updateHeight();
    }


    /**
     * Builds a popup listing children with the headerPanel style, sized to its content; a non-null
     * focused item anchors it beside that item, otherwise it sits at the bottom.
     */
    public Window(Vector children, LabeledTextItem leftText, boolean leftEnabled,
                  LabeledTextItem rightText, boolean rightEnabled, FormItem focused) {
        this.width = 1;
        this.leftCommand = null;
        this.rightCommand = null;
        this.popup = null;
        this.listener = null;
        this.width = 1;
        this.content = new ColumnPanel(children);
        this.layout = new ScrollPane(this.content);
        this.fillHeight = false;
        this.style = AppConfig.headerPanel.copy();
        this.leftSoftkey = new LabeledTextItem(Localization.selectText);
        this.rightSoftkey = new LabeledTextItem(Localization.cancelText);
        this.leftCommand = leftText;
        this.commandEnabled = leftEnabled;
        this.rightCommand = rightText;
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = focused;
        if (this.focused != null) {
            this.layoutMode = 2;
        } else {
            this.layoutMode = 0;
        }
        this.layoutValid = false;
        this.updateHeight();
    }


    public Window(ParentNode content, LabeledTextItem leftText, boolean leftEnabled,
                  LabeledTextItem rightText, boolean rightEnabled, FormItem focused) {
        this.width = 1;
        this.leftCommand = null;
        this.rightCommand = null;
        this.popup = null;
        this.listener = null;
        this.width = 1;
        this.content = content;
        this.layout = new ScrollPane(this.content);
        this.fillHeight = false;
        this.style = AppConfig.headerPanel.copy();
        this.leftSoftkey = new LabeledTextItem(Localization.selectText);
        this.rightSoftkey = new LabeledTextItem(Localization.cancelText);
        this.leftCommand = leftText;
        this.commandEnabled = leftEnabled;
        this.rightCommand = rightText;
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = focused;
        if (this.focused != null) {
            this.layoutMode = 2;
        } else {
            this.layoutMode = 0;
        }
        this.layoutValid = false;
        this.updateHeight();
    }

    public final Header getStyle() {
        return this.style;
    }

    public final ColorScheme getTheme() {
        return this.style.getAppearance();
    }

    /**
     * Drops the anchor item and places the window at the top left; the arguments are not read.
     */
    public final void clearFocus(int px, FormItem item) {
        this.focused = null;
        this.layoutMode = 1;
    }

    public final void setPosition(int px, int py) {
        this.layoutMode = 3;
        this.fixedX = px;
        this.fixedY = py;
    }

    /**
     * Shifts an anchor left or up so the frame fits, with its right edge at AppConfig.screenWidth
     * and its bottom at the listener's getItemCount. Example: screen width 240, frame width 100
     * and anchor x 180 give 140. There is no lower bound, so a frame larger than the space gets a
     * negative coordinate.
     */
    private Vector2D clampPosition(int anchorX, int anchorY) {
        int px = anchorX;
        if (anchorX + this.getContentSize().x > AppConfig.screenWidth)
            px = AppConfig.screenWidth - (int) this.getContentSize().x;
        int py = anchorY;
        if (anchorY + this.getContentSize().y > this.listener.getItemCount())
            py = this.listener.getItemCount() - (int) this.getContentSize().y;
        return new Vector2D(px, py);
    }

    /**
     * Must run after layout and style are set, as every constructor does at its end. Example:
     * content length 120 and insets of 4 and 6 give 130.
     */
    private void updateHeight() {
        if (this.fillHeight) {
            this.preferredHeight = AppConfig.screenWidth;
        } else {
            this.preferredHeight =
                    this.layout.getLength() +
                            this.style.getMinWidth() + this.style.getMaxWidth();
        }
    }

    public final void setCommands(MenuItem left, boolean leftEnabled, MenuItem right) {
        this.leftCommand = left;
        this.commandEnabled = leftEnabled;
        this.rightCommand = right;
    }

    public final void setActive(boolean assigned) {
    }

    public final void setListener(ItemHost listener) {
        this.listener = listener;
    }

    /**
     * Unlike replaceItem, this asks for no redraw and does not lay out the pane itself; the next
     * paint does that.
     */
    public final void addItem(FormItem item) {
        this.content.addChild(item);
        this.layout.reset();
        this.dirty = true;
        this.layoutValid = false;
        this.updateHeight();
    }

    public final void replaceItem(FormItem original, FormItem replacement) {
        // original goes in right after replacement, or first when replacement is null or not here.
        // After changing the content, the slot is laid out at full screen size and preferredHeight
        // is recomputed before the redraw.
        this.content.insertChild(original, replacement);
        this.layout.reset();
        this.layout.setBounds(AppConfig.screenWidth, AppConfig.screenHeight);
        this.dirty = true;
        this.layoutValid = false;
        this.updateHeight();
        GameCanvas.getInstance().redraw();
    }

    public final void clearContent() {
        this.content = new ColumnPanel();
        this.layout = new ScrollPane(this.content);
        this.inputHandler = new SelectionController(this.layout, this, true);
        this.dirty = true;
        this.focused = null;
        this.layoutValid = false;
    }

    public final MenuItem getLeftCommand() {
        return this.leftCommand;
    }

    public final MenuItem getRightCommand() {
        return this.rightCommand;
    }

    /**
     * With a popup open, keys go only to it, and through it down the chain to the innermost popup.
     */
    public final boolean handleKeyPress(int key) {
        if (this.popup == null) return this.inputHandler.handleKey(key);
        return this.popup.handleKeyPress(key);
    }

    public final boolean handleKeyRelease(int key) {
        return false;
    }

    public final boolean handlePointerPress(int px, int py) {
        this.pointerCaptured = false;
        this.pressX = px;
        this.pressY = py;
        this.dragged = false;
        // The soft-key zone check comes before the popup check, so soft keys work at every level;
        // zones 1 and 2 switch the listener's setScrollable or setEnabled on until the release.
        int zone = BaseScreen.hitTestZone(px, py, this.commandEnabled);
        if (zone == 1) {
            this.listener.setScrollable(true);
        } else if (zone == 2) {
            this.listener.setEnabled(true);
        }
        if (zone != 0) {
            this.pointerCaptured = true;
            return true;
        }
        // Without a popup, a press outside the frame is captured so that its release acts as the
        // right soft key.
        if (this.popup == null) {
            if (px < this.position.x || px > this.position.x + this.size.x
                    || py < this.position.y || py > this.position.y + this.size.y) {
                this.pointerCaptured = true;
                return true;
            }
            return this.inputHandler.onPress(px, py);
        }
        return this.popup.handlePointerPress(px, py);
    }

    public final boolean handlePointerRelease(int px, int py) {
        if (this.pointerCaptured) {
            this.listener.setScrollable(false);
            this.listener.setEnabled(false);
            // A tap that did not move past AppConfig.rowGap becomes a soft-key press, chosen by
            // the zone at the press point: zone 1 gives the left key, and everything else,
            // including a tap outside the frame, the right key. Going through handleKeyPress lets
            // the key reach an open popup.
            if (!this.dragged) {
                int zone = BaseScreen.hitTestZone(this.pressX, this.pressY, this.commandEnabled);
                if (zone == 1) {
                    this.handleKeyPress(GameCanvas.leftSoftKey);
                } else if (zone == 2) {
                    this.handleKeyPress(GameCanvas.rightSoftKey);
                } else {
                    this.handleKeyPress(GameCanvas.rightSoftKey);
                }
            }
            return true;
        }
        if (this.popup == null) return this.inputHandler.onRelease();
        return this.popup.handlePointerRelease(px, py);
    }

    public final boolean handlePointerDrag(int px, int py) {
        if (this.pointerCaptured) {
            // Example: with rowGap 10 and a press at (100, 100), a drag to (111, 100) marks the
            // gesture as dragged, but one to (110, 100) does not.
            if (px > this.pressX + AppConfig.rowGap || px < this.pressX - AppConfig.rowGap
                    || py > this.pressY + AppConfig.rowGap
                    || py < this.pressY - AppConfig.rowGap) {
                this.dragged = true;
            }
            return true;
        }
        if (this.popup == null) return this.inputHandler.onDrag(px, py);
        return this.popup.handlePointerDrag(px, py);
    }

    /**
     * Takes this window off its host screen, or off the window it is a popup of.
     */
    public final void close() {
        if (this.listener instanceof BaseScreen) ((BaseScreen) this.listener).removeOverlay(this);
        else if (this.listener != null) this.listener.onPopupClose(null);
    }

    /**
     * Reports a close with no command to the listener; a parent Window then drops this popup and
     * redraws.
     */
    public final void notifyChanged() {
        this.listener.onPopupClose(null);
    }

    /**
     * The popup reports back to this window, and it is laid out at its preferredHeight, capped at
     * AppConfig.screenWidth, before it is stored.
     */
    public final void pushPopup(Window popup) {
        popup.listener = this;
        int popupWidth = popup.preferredHeight;
        if (popupWidth > AppConfig.screenWidth) popupWidth = AppConfig.screenWidth;
        popup.layout(popupWidth);
        this.popup = popup;
        GameCanvas.getInstance().redraw();
    }

    /**
     * Recomputes preferredHeight and sets the dirty flag down the popup chain; the current layout
     * stays valid.
     */
    public final void reset() {
        this.updateHeight();
        this.dirty = true;
        if (this.popup != null) {
            this.popup.reset();
        }
    }

    public final int getPreferredHeight() {
        return this.preferredHeight;
    }

    /**
     * Style insets frame the pane: the pane gets the width minus the left and right insets, with
     * AppConfig.cellHeight as its height limit, and the frame height adds the top and bottom
     * insets to the pane's laid-out height.
     */
    public final void layout(int width) {
        this.width = width;
        this.layout.setBounds(this.width - this.style.getMinWidth()
                        - this.style.getMaxWidth(),
                AppConfig.cellHeight);
        this.size = new Vector2D(this.width,
                this.style.getMinHeight()
                        + this.layout.getBounds().y
                        + this.style.getMaxHeight());
        // Set before the position is computed so that the getContentSize calls inside
        // clampPosition do not run layout again.
        this.layoutValid = true;
        // Mode 2 puts the frame's left edge at the right edge of the focused item as last painted,
        // and its top at that item's top; focused must be non-null here, which the constructors
        // ensure by choosing mode 2 only when an item is given.
        if (this.layoutMode == 2) {
            this.position = this.clampPosition(
                    (int) (this.focused.getInnerBounds().x
                            + this.focused.getBounds().x),
                    (int) this.focused.getInnerBounds().y);
        } else if (this.layoutMode == 3) {
            this.position = this.clampPosition(this.fixedX, this.fixedY);
        } else if (this.layoutMode == 0) {
            this.position = new Vector2D(0L,
                    this.listener.getItemCount() - this.getContentSize().y);
        } else {
            this.position = new Vector2D(0L, 0L);
        }
        // An open popup is laid out again, so its size and position are refreshed too.
        if (this.popup != null) {
            int popupWidth = this.popup.preferredHeight;
            if (popupWidth > AppConfig.screenWidth) popupWidth = AppConfig.screenWidth;
            this.popup.layout(popupWidth);
        }
    }

    /**
     * Runs layout on demand, so size is current whenever layoutValid was false.
     */
    private Vector2D getContentSize() {
        if (!this.layoutValid) this.layout(this.width);
        return this.size;
    }

    /**
     * Drawing uses the stored position and size, not the x, y and size passed in; the popup is
     * drawn after the content so it appears on top.
     */
    public final void paint(Graphics g, int x, int y, int screenWidth, int screenHeight) {
        ColorScheme palette = this.style.getAppearance();
        if (!this.layoutValid) this.layout(this.width);
        int px = (int) this.position.x;
        int py = (int) this.position.y;
        int popupWidth = (int) this.size.x;
        int popupHeight = (int) this.size.y;
        this.style.paint(g, px, py, popupWidth, popupHeight);
        this.layout.paint(g, px + this.style.getMinWidth(), py + this.style.getMinHeight(),
                popupWidth - this.style.getMinWidth() - this.style.getMaxWidth(),
                popupHeight - this.style.getMinHeight() - this.style.getMaxHeight(),
                palette);
        if (this.popup != null) {
            this.popup.paint(g, px, py, popupWidth, popupHeight);
        }
        // Focus is reset after the first paint following a change, and one more redraw is
        // requested so the new focus is drawn.
        if (this.dirty) {
            this.inputHandler.resetFocus();
            this.dirty = false;
            GameCanvas.getInstance().redraw();
        }
    }

    public final void onPress(MenuItem item) {
        this.layout.scrollToChild(item);
        GameCanvas.getInstance().redraw();
    }

    public final void onFocus(FormItem item) {
        this.layout.scrollToChild(item);
        GameCanvas.getInstance().redraw();
    }

    /**
     * A release without an item stands for the left command. An item with children opens a nested
     * popup of them, anchored beside it and labelled with select and cancel; any other item goes
     * to the listener as a selection.
     */
    public void onRelease(MenuItem chosen) {
        if (chosen == null) chosen = this.leftCommand;
        if (chosen != null) {
            Vector children = chosen.getChildren();
            if (children != null) {
                this.pushPopup(new Window(children, this.leftSoftkey, false,
                        this.rightSoftkey, false, chosen));
            } else {
                this.listener.onPopupSelect(chosen);
            }
        }
    }

    /**
     * A drag reports a close carrying the right command, when one is set.
     */
    public void onDrag(MenuItem item) {
        if (this.rightCommand != null) this.listener.onPopupClose(this.rightCommand);
    }

    /**
     * A child popup's choice is handled as this window's own release, so it may open a further
     * popup or pass on up to this window's listener.
     */
    public void onPopupSelect(MenuItem item) {
        this.popup = null;
        this.onRelease(item);
        GameCanvas.getInstance().redraw();
    }

    public void onPopupClose(MenuItem item) {
        this.popup = null;
        GameCanvas.getInstance().redraw();
    }

    /**
     * These forward to the listener, so nested popups reach the host screen's height and soft-key
     * state.
     */
    public final int getItemCount() {
        return this.listener.getItemCount();
    }

    public final void setScrollable(boolean enabled) {
        this.listener.setScrollable(enabled);
    }

    public final void setEnabled(boolean enabled) {
        this.listener.setEnabled(enabled);
    }

    public final boolean hasBorder() {
        return this.style.isLaidOut();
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
