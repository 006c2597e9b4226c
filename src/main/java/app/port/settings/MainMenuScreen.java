/*
 * The app's main menu window. It builds the menu entries and forwards each released entry to the
 * MenuScreen host. The host starts or loads games and opens the stats, options and menu screens.
 * About and Help are built here as overlay windows pushed on the host. The shop entry opens the
 * shop URL instead of calling the host.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.MenuScreen;
import app.chat.ui.UrlBuilder;
import app.gps.core.AppSettings;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColumnPanel;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.HeadingText;
import app.ui.widget.Window;

public final class MainMenuScreen extends Window {

    private MenuScreen host;
    private LabeledTextItem startButton;
    private LabeledTextItem playAsButton;
    private LabeledTextItem otherAccountButton;
    private LabeledTextItem settingsButton;
    private LabeledTextItem aboutButton;
    private LabeledTextItem exitButton;
    private LabeledTextItem helpButton;
    private LabeledTextItem statusButton;
    private LabeledTextItem shopButton;

    public MainMenuScreen(MenuScreen host) {
        this.host = host;
        this.startButton = new LabeledTextItem(AppStrings.MENU_PLAY, AppConfig.globeItem);
        this.playAsButton = new LabeledTextItem(AppStrings.MENU_PLAY_AS);
        this.otherAccountButton = new LabeledTextItem(AppStrings.MENU_OTHER_ACCOUNT);
        String username = AppSettings.getInstance().getUserName();
        // getUserName must not return null here. When a name is stored, it is appended to the
        // play-as label after ": ".
        if (username.compareTo("") != 0) {
            playAsButton.setLabel(AppStrings.MENU_PLAY_AS + ": " + username);
            replaceItem(playAsButton, null);
        }
        // The menu order is the order of addItem calls: other account, start, status, settings,
        // help, about, exit.
        addItem(this.otherAccountButton);
        addItem(this.startButton);
        this.statusButton = new LabeledTextItem(AppStrings.MENU_STATUS, AppConfig.globeItem);
        addItem(this.statusButton);
        this.shopButton = new LabeledTextItem(AppStrings.MENU_SHOP, AppConfig.globeItem);
        this.settingsButton = new LabeledTextItem(AppStrings.MENU_SETTINGS);
        addItem(this.settingsButton);
        this.helpButton = new LabeledTextItem(AppStrings.MENU_HELP);
        addItem(this.helpButton);
        this.aboutButton = new LabeledTextItem(AppStrings.MENU_ABOUT);
        addItem(this.aboutButton);
        this.exitButton = new LabeledTextItem(AppStrings.MENU_EXIT);
        addItem(this.exitButton);
        getStyle().setTitle(AppStrings.MENU_TITLE);
        getStyle().setOpaque(false);
        getStyle().setIconVisible(true);
        // The window gets the localized select command and no back command.
        setCommands(new LabeledTextItem(Localization.selectText), false, null);
    }

    public final void onRelease(MenuItem cmd) {
        // Entries are compared with sameAs in a fixed order, and each branch returns, so only the
        // first match acts.
        if (cmd.sameAs(this.startButton)) {
            this.host.startNewGame();
            return;
        }
        if (cmd.sameAs(this.playAsButton)) {
            this.host.continueSaved();
            return;
        }
        if (cmd.sameAs(this.otherAccountButton)) {
            this.host.loadSaved();
            return;
        }
        if (cmd.sameAs(this.aboutButton)) {
            BaseScreen menuScreen = this.host;
            ColumnPanel col = new ColumnPanel();
            col.addChild(new HeadingText(AppStrings.ABOUT_TITLE));
            col.addChild(new HighlightedText(AppStrings.ABOUT_TEXT_1));
            col.addChild(new LineGapComponent());
            col.addChild(new HighlightedText(AppStrings.ABOUT_TEXT_2));
            col.addChild(new LineGapComponent());
            col.addChild(new HighlightedText(AppStrings.ABOUT_TEXT_3));
            col.addChild(new LineGapComponent());
            // The build line reads ABOUT_BUILD, a space, the build number from AppSettings, ". "
            // and a fixed suffix.
            col.addChild(new HighlightedText(new StringBuffer().append(AppStrings.ABOUT_BUILD).append(" ").append(AppSettings.getInstance().getBuildNumber()).append(". ").append("GetJarR1").toString()));
            BorderedCell cell = new BorderedCell(AppConfig.margin);
            cell.addChild(col);
            // About uses a padded cell, a BlankHeader and a back command, while Help below gets a
            // title set through its style.
            menuScreen.pushOverlay(new Window(cell, null, false, new LabeledTextItem(Localization.backText), new BlankHeader(true), true));
            return;
        }
        if (cmd.sameAs(this.statusButton)) {
            this.host.showStats();
            return;
        }
        if (cmd.sameAs(this.settingsButton)) {
            this.host.openOptions();
            return;
        }
        if (cmd.sameAs(this.helpButton)) {
            BaseScreen baseScreen = this.host;
            ColumnPanel col2 = new ColumnPanel();
            col2.addChild(new HeadingText(AppStrings.HELP_PLAYING));
            col2.addChild(new HighlightedText(AppStrings.HELP_PLAYING_TEXT));
            col2.addChild(new LineGapComponent());
            col2.addChild(new HeadingText(AppStrings.HELP_GPS));
            col2.addChild(new HighlightedText(AppStrings.HELP_GPS_TEXT));
            col2.addChild(new LineGapComponent());
            col2.addChild(new HeadingText(AppStrings.HELP_ACCOUNT));
            col2.addChild(new HighlightedText(AppStrings.HELP_ACCOUNT_TEXT));
            col2.addChild(new LineGapComponent());
            col2.addChild(new HeadingText(AppStrings.HELP_COSTS));
            col2.addChild(new HighlightedText(AppStrings.HELP_COSTS_TEXT));
            col2.addChild(new LineGapComponent());
            // Help is four heading-and-text sections, each followed by a line gap.
            Window helpWindow = new Window(col2, null, false, new LabeledTextItem(Localization.backText), true);
            helpWindow.getStyle().setTitle(AppStrings.MENU_HELP);
            baseScreen.pushOverlay(helpWindow);
            return;
        }
        if (cmd.sameAs(this.exitButton)) {
            this.host.showMenu();
            return;
        }
        if (cmd.sameAs(this.shopButton)) {
            // This branch sends a URL request rather than calling the host.
            UrlBuilder.sendRequest(UrlBuilder.getInstance().getShopUrl());
        }
    }

    /**
     * A drag behaves like the exit entry and opens the host menu.
     */
    public final void onDrag(MenuItem command) {
        this.host.showMenu();
    }
}
