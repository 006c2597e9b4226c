/*
 * Lets the user pick a level, three category toggles and a notification switch, then hands itself
 * to the OptionsHost on save. The host reads the results back through getMode, getSelectedLevel
 * and getEnabledOptions. Toggle changes stay local until save copies them into the saved fields,
 * while the level changes as soon as it is picked from the popup. A save with every category off
 * is refused with a message popup.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.OptionsHost;
import app.chat.ui.UrlBuilder;
import app.gps.core.AppSettings;
import app.net.packet.data.Channel;
import app.ui.widget.AppConfig;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColumnPanel;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.Localization;
import app.ui.widget.LineGapComponent;
import app.ui.widget.MenuItem;
import app.ui.widget.SoundToggleItem;
import app.ui.widget.ToggleBox;
import app.ui.widget.ToolbarMenu;
import app.ui.widget.Window;

import java.util.Vector;

public final class OptionsScreen extends Window {

    private OptionsHost listener;
    private ToggleBox firstToggle;
    private ToggleBox secondToggle;
    private ToggleBox thirdToggle;
    private LabeledTextItem levelSelector;
    private LabeledTextItem saveButton;
    private SoundToggleItem enabledToggle;
    private Vector levelItems;
    private boolean savedSecond;
    private boolean savedFirst;
    private boolean savedThird;
    private int selectedLevel;
    private int mode;
    private LabeledTextItem backButton;
    private Channel settings;

    public OptionsScreen(OptionsHost listener, int currentMode, int currentSelected, Channel settings) {
        this.listener = listener;
        this.settings = settings;
        AppSettings.getInstance().isNeedsSetup();
        // All saved flags start true, so before any save getEnabledOptions returns 1, 2 and 3.
        this.savedFirst = true;
        this.savedSecond = true;
        this.savedThird = true;
        this.selectedLevel = 0;
        // mode starts at 2, so the check below always turns the notification switch on when the
        // screen is built.
        this.mode = 2;
        // Category labels use indices 1 to 3 of OPTIONS_CATEGORIES, matching the ids 1 to 3 that
        // getEnabledOptions reports.
        this.firstToggle = new ToggleBox(AppStrings.OPTIONS_CATEGORIES[1], AppConfig.hyphenItem, AppConfig.checkItem, getTheme());
        this.firstToggle.setToggled(true);
        this.secondToggle = new ToggleBox(AppStrings.OPTIONS_CATEGORIES[2], AppConfig.hyphenItem, AppConfig.checkItem, getTheme());
        this.secondToggle.setToggled(true);
        this.thirdToggle = new ToggleBox(AppStrings.OPTIONS_CATEGORIES[3], AppConfig.hyphenItem, AppConfig.checkItem, getTheme());
        this.thirdToggle.setToggled(true);
        // Level labels come from AppStrings.OPTIONS_LEVELS at indices 0..2, matching the three popup
        // entries built below.
        this.levelSelector = new ToolbarMenu(AppStrings.OPTIONS_LEVEL, AppStrings.OPTIONS_LEVELS[this.selectedLevel], AppConfig.arrowItem, getTheme());
        this.saveButton = new LabeledTextItem(AppStrings.OPTIONS_SAVE);
        this.saveButton.setAlignment(4);
        this.levelItems = new Vector();
        for (int i = 0; i < 3; i++) {
            this.levelItems.addElement(new LabeledTextItem(AppStrings.OPTIONS_LEVELS[i], AppConfig.blankItem));
        }
        this.enabledToggle = new SoundToggleItem(AppStrings.OPTIONS_NOTIFY, AppStrings.OPTIONS_OFF, AppStrings.OPTIONS_ON, getTheme());
        if (this.mode == 2) {
            this.enabledToggle.setOn(true);
        } else {
            this.enabledToggle.setOn(false);
        }
        this.backButton = new LabeledTextItem(AppStrings.OPTIONS_BACK, AppConfig.globeItem);
        new LabeledTextItem(AppStrings.OPTIONS_CANCEL);
        getStyle().setTitle(AppStrings.OPTIONS_TITLE);
        // settings.mode picks the intro text. Values 1 and 2 have their own text, and any other
        // value falls back to OPTIONS_HINT.
        if (this.settings.mode == 1) {
            addItem(new HighlightedText(AppStrings.OPTIONS_HINT_REGION, AppConfig.textFont));
        } else if (this.settings.mode == 2) {
            addItem(new HighlightedText(AppStrings.OPTIONS_HINT_NAMED, AppConfig.textFont));
        } else {
            addItem(new HighlightedText(AppStrings.OPTIONS_HINT, AppConfig.textFont));
        }
        addItem(this.levelSelector);
        addItem(this.firstToggle);
        addItem(this.secondToggle);
        addItem(this.thirdToggle);
        addItem(this.enabledToggle);
        addItem(new LineGapComponent());
        addItem(this.saveButton);
        setCommands(new LabeledTextItem(Localization.selectText), false, new LabeledTextItem(Localization.cancelText));
    }

    public final int getSelectedLevel() {
        return this.selectedLevel;
    }

    public final void onRelease(MenuItem cmd) {
        if (cmd.sameAs(this.firstToggle)) {
            this.firstToggle.setToggled(!this.firstToggle.isToggled());
            return;
        }
        if (cmd.sameAs(this.secondToggle)) {
            this.secondToggle.setToggled(!this.secondToggle.isToggled());
            return;
        }
        if (cmd.sameAs(this.thirdToggle)) {
            this.thirdToggle.setToggled(!this.thirdToggle.isToggled());
            return;
        }
        if (cmd.sameAs(this.levelSelector)) {
            // Before the popup opens, the current level's item gets the double-check marker and
            // the others get the blank marker, so the popup shows which level is chosen.
            LabeledTextItem selected = null;
            for (int i = 0; i < this.levelItems.size(); i++) {
                LabeledTextItem item = (LabeledTextItem) this.levelItems.elementAt(i);
                if (this.selectedLevel == i) {
                    item.setPadding(AppConfig.doubleCheckItem);
                } else {
                    item.setPadding(AppConfig.blankItem);
                }
            }
            // The popup is built from the levelItems vector itself, so onPopupSelect can match the
            // selected command against those same item objects.
            pushPopup(new Window(this.levelItems, null, false, new LabeledTextItem(Localization.cancelText), false, cmd));
            return;
        }
        if (cmd.sameAs(this.enabledToggle)) {
            this.enabledToggle.setOn(!this.enabledToggle.isOn());
            return;
        }
        if (cmd.sameAs(this.saveButton)) {
            // With all three categories off, the saved flags, mode and listener are left untouched
            // and only an OK popup is shown.
            if (!this.firstToggle.isToggled() && !this.secondToggle.isToggled() && !this.thirdToggle.isToggled()) {
                ColumnPanel col = new ColumnPanel();
                BorderedCell msgCell = new BorderedCell(AppConfig.margin);
                msgCell.addChild(new HighlightedText(AppStrings.OPTIONS_NONE_CHOSEN));
                col.addChild(msgCell);
                pushPopup(new Window(col, null, false, new LabeledTextItem(Localization.okText), new BlankHeader(true), true));
                return;
            }
            // Only here do toggle states become visible to getEnabledOptions, so toggling without
            // saving changes nothing the host reads.
            this.savedFirst = this.firstToggle.isToggled();
            this.savedSecond = this.secondToggle.isToggled();
            this.savedThird = this.thirdToggle.isToggled();
            if (this.enabledToggle.isOn()) {
                this.mode = 2;
            } else {
                this.mode = 0;
            }
            // notifyChanged runs before the listener is called, and the listener receives this
            // screen so it can query the saved values.
            notifyChanged();
            this.listener.applyOptions(this);
            return;
        }
        if (cmd.sameAs(this.backButton)) {
            UrlBuilder.sendRequest(UrlBuilder.getInstance().getShopUrl());
        }
    }

    public final void onPopupSelect(MenuItem command) {
        super.onPopupSelect(command);
        // A command that matches no level item, such as the popup's cancel, leaves selectedLevel
        // and the label as they were.
        for (int i = 0; i < this.levelItems.size(); i++) {
            if (command.sameAs((LabeledTextItem) this.levelItems.elementAt(i))) {
                this.levelSelector.setValue(AppStrings.OPTIONS_LEVELS[i]);
                this.selectedLevel = i;
                return;
            }
        }
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Built fresh on each call from the saved flags: for example, first and third saved gives [1,
     * 3], and because save refuses all-off, the vector is never empty.
     */
    public final Vector getEnabledOptions() {
        Vector opts = new Vector();
        if (this.savedFirst) {
            opts.addElement(new Integer(1));
        }
        if (this.savedSecond) {
            opts.addElement(new Integer(2));
        }
        if (this.savedThird) {
            opts.addElement(new Integer(3));
        }
        return opts;
    }
}
