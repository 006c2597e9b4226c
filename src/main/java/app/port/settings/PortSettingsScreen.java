/*
 * Builds the settings window and handles the items released in it or in the popups it opens. The
 * constructor reads the current GPS mode, serial port, baud rate, sound flags, intro flag and
 * sound level into fields and widgets, then fills the item summaries. onRelease updates those
 * fields as choices arrive and chains popups for mode, then port, then baud, or for the interval.
 * Only the save item writes the fields to AppSettings and SoundManager, after which the listener
 * is told the window is finished.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.MenuScreen;
import app.chat.ui.UrlBuilder;
import app.engine.event.QuitEvent;
import app.filter.FilterCommandListener;
import app.gps.core.AppSettings;
import app.sound.SoundManager;
import app.nav.Navigator;
import app.nav.dialogs.FilterSetupScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.AppConfig;
import app.ui.widget.ColumnPanel;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.LineGapComponent;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.ToggleBox;
import app.ui.widget.ToolbarMenu;
import app.ui.widget.Window;

import java.util.Vector;

public final class PortSettingsScreen extends Window {
	private SettingsListener listener;
	/**
	 * Index into AppStrings.connectionTypes, from 0 to 4. It is read from AppSettings and picked
	 * from the mode popup.
	 */
	private int selectedMode;
	/**
	 * The mode popup lists modeItem2 and modeItem0, plus modeItem4 only when the phone model is 3.
	 */
	private Vector modeItems;
	private LabeledTextItem modeItem0;
	private LabeledTextItem modeItem1;
	private LabeledTextItem modeItem2;
	private LabeledTextItem modeItem3;
	private LabeledTextItem modeItem4;
	private LabeledTextItem saveCommand;
	private ToolbarMenu statusItem;
	private ToolbarMenu languageResetItem;
	private LabeledTextItem stayItem;
	private LabeledTextItem exitNowItem;
	private String savedPortName;
	private String savedPortId;
	/**
	 * Set when a mode item is picked. On save it decides whether the mode and connection details
	 * are written at all.
	 */
	private boolean modified;
	private boolean customPortSet;
	private String selectedPort;
	private LabeledTextItem cancelItem;
	private Vector portItems;
	private LabeledTextItem noPortItem;
	private LabeledTextItem baud4800Item;
	private LabeledTextItem baud9600Item;
	private LabeledTextItem baud19200Item;
	private LabeledTextItem baud33600Item;
	private LabeledTextItem baud57600Item;
	/**
	 * -1 stands for no baud rate and goes with the "N/A" port, so the summary then leaves out the
	 * baud.
	 */
	private int baudRate;
	private Vector baudItems;
	private ToolbarMenu gpsFilterItem;
	private ToolbarMenu resetItem;
	private ToggleBox soundCheck;
	private ToggleBox soundOnStartCheck;
	private ToggleBox introCheck;
	private LabeledTextItem closeItem;
	private LabeledTextItem intervalItem;
	private LabeledTextItem interval1Item;
	private LabeledTextItem interval2Item;
	private LabeledTextItem interval3Item;
	private LabeledTextItem interval4Item;
	private LabeledTextItem interval5Item;
	private Vector intervalItems;
	/**
	 * Runs from 1 to 5 and is always one above the SoundManager level. For example, level 2 shows
	 * as "3" and is saved back as 2.
	 */
	private int selectedInterval;

	/**
	 * When the second argument is true, the reset item is left off the window. Items appear in the
	 * order they are added below.
	 */
	public PortSettingsScreen(SettingsListener var1, boolean var2) {
		this.savedPortName = AppStrings.noDeviceName;
		this.savedPortId = AppStrings.noDeviceUrl;
		this.modified = false;
		this.customPortSet = false;
		this.selectedPort = null;
		this.baudRate = -1;
		this.listener = var1;
		this.getStyle().setTitle(AppStrings.settingsTitle);
		this.selectedMode = AppSettings.getInstance().getGpsMode();
		this.modeItems = new Vector();
		this.modeItem0 = new LabeledTextItem(AppStrings.connectionTypes[0], AppConfig.blankItem);
		this.modeItem1 = new LabeledTextItem(AppStrings.connectionTypes[1], AppConfig.blankItem);
		this.modeItem2 = new LabeledTextItem(AppStrings.connectionTypes[2], AppConfig.blankItem);
		this.modeItem3 = new LabeledTextItem(AppStrings.connectionTypes[3], AppConfig.blankItem);
		this.modeItem4 = new LabeledTextItem(AppStrings.connectionTypes[4], AppConfig.blankItem);
		this.modeItems.addElement(this.modeItem2);
		this.modeItems.addElement(this.modeItem0);
		if (AppSettings.getInstance().getPhoneModel() == 3) {
			this.modeItems.addElement(this.modeItem4);
		}

		this.statusItem = new ToolbarMenu(AppStrings.connectionLabel, "", AppConfig.arrowItem, this.getTheme());
		this.addItem(this.statusItem);
		this.selectedPort = AppSettings.getInstance().getGpsPort();
		this.baudRate = AppSettings.getInstance().getGpsBaud();
		this.portItems = new Vector();
		// comma-separated list of the device's serial ports
		String var3 = System.getProperty("microedition.commports");
		this.noPortItem = new LabeledTextItem("N/A");
		// Splits the comma-separated list into port items. For "COM0,COM1,IR0" the loop runs while
		// the start is below the last comma (9). From 0 it takes "COM0" and moves to 5, then takes
		// "COM1" and moves to 10. After the loop the text after the last comma, "IR0", is added.
		// With no comma, lastIndexOf gives -1, the loop is skipped, and the whole string becomes
		// one item.
		if (var3 != null && var3.compareTo("") != 0) {
			int var4 = 0;

			String var5;
			while (var4 < var3.lastIndexOf(44)) {
				var5 = var3.substring(var4, var3.indexOf(44, var4 + 1));
				this.portItems.addElement(new LabeledTextItem(var5));
				var4 = var3.indexOf(44, var4 + 1) + 1;
			}

			var5 = var3.substring(var3.lastIndexOf(44) + 1, var3.length());
			this.portItems.addElement(new LabeledTextItem(var5));
		} else {
			// A missing or empty property leaves a single "N/A" entry. Its release is handled by
			// the noPortItem branch, not by the port search.
			this.portItems.addElement(this.noPortItem);
		}

		this.baud4800Item = new LabeledTextItem("4800");
		this.baud9600Item = new LabeledTextItem("9600");
		this.baud19200Item = new LabeledTextItem("19200");
		this.baud33600Item = new LabeledTextItem("33600");
		this.baud57600Item = new LabeledTextItem("57600");
		this.baudItems = new Vector();
		this.baudItems.addElement(this.baud4800Item);
		this.baudItems.addElement(this.baud9600Item);
		this.baudItems.addElement(this.baud19200Item);
		this.baudItems.addElement(this.baud33600Item);
		this.baudItems.addElement(this.baud57600Item);
		// The filter entry is added only when AppSettings reports that setup is needed.
		this.gpsFilterItem = new ToolbarMenu("GPS Filter", "Einstellen ...",this.getTheme());
		if (AppSettings.getInstance().isNeedsSetup()) {
			this.addItem(this.gpsFilterItem);
		}

		this.resetItem = new ToolbarMenu(AppStrings.resetTitle, AppStrings.resetSubtitle, AppConfig.globeItem, this.getTheme());
		if (!var2) {
			this.addItem(this.resetItem);
		}

		this.closeItem = new ToolbarMenu(AppStrings.closeTitle, AppStrings.closeSubtitle, this.getTheme());
		this.soundCheck = new ToggleBox(AppStrings.soundLabel, AppConfig.hyphenItem, AppConfig.checkItem, this.getTheme());
		this.soundCheck.setToggled(AppSettings.getInstance().isSoundEnabled());
		this.addItem(this.soundCheck);
		this.soundOnStartCheck = new ToggleBox("... " + AppStrings.soundOnStartLabel, AppConfig.hyphenItem, AppConfig.checkItem, this.getTheme());
		this.soundOnStartCheck.setToggled(AppSettings.getInstance().isSoundOnStart());
		this.addItem(this.soundOnStartCheck);
		this.intervalItem = new ToolbarMenu(AppStrings.intervalLabel, "", AppConfig.arrowItem, this.getTheme());
		this.addItem(this.intervalItem);
		this.intervalItems = new Vector();
		// The interval choices are listed from 5 down to 1.
		this.interval5Item = new LabeledTextItem("5", AppConfig.blankItem);
		this.intervalItems.addElement(this.interval5Item);
		this.interval4Item = new LabeledTextItem("4", AppConfig.blankItem);
		this.intervalItems.addElement(this.interval4Item);
		this.interval3Item = new LabeledTextItem("3", AppConfig.blankItem);
		this.intervalItems.addElement(this.interval3Item);
		this.interval2Item = new LabeledTextItem("2", AppConfig.blankItem);
		this.intervalItems.addElement(this.interval2Item);
		this.interval1Item = new LabeledTextItem("1", AppConfig.blankItem);
		this.intervalItems.addElement(this.interval1Item);
		this.selectedInterval = (SoundManager.getInstance()).getLevel() + 1;
		this.introCheck = new ToggleBox(AppStrings.introLabel, AppConfig.hyphenItem, AppConfig.checkItem, this.getTheme());
		this.introCheck.setToggled(AppSettings.getInstance().isShowIntro());
		this.addItem(this.introCheck);
		this.languageResetItem = new ToolbarMenu(AppStrings.infoTitle, Localization.selectText + " ...", this.getTheme());
		this.addItem(this.languageResetItem);
		// Both items are shown only in the popup that follows a language reset.
		this.stayItem = new LabeledTextItem(Localization.cancelText);
		this.exitNowItem = new LabeledTextItem(AppStrings.exitNowLabel);
		this.addItem(new LineGapComponent());
		this.saveCommand = new LabeledTextItem(AppStrings.saveLabel);
		this.saveCommand.setAlignment(4);
		this.addItem(this.saveCommand);
		this.cancelItem = new LabeledTextItem(Localization.cancelText);
		this.setCommands(new LabeledTextItem(Localization.selectText), false, this.cancelItem);
		// Must come after statusItem and intervalItem are built, since it writes their summary
		// values.
		this.updateSummaries();
	}

	/**
	 * Rebuilds the connection and interval summaries from the fields. For mode 3 with port "COM1"
	 * and baud 9600, the status reads the mode name plus ": COM1; 9600". With port "N/A" the baud
	 * part is dropped. Every other mode shows just its name.
	 */
	private void updateSummaries() {
		if (this.selectedMode == 3) {
			if (this.selectedPort.compareTo("N/A") == 0) {
				this.statusItem.setValue(AppStrings.connectionTypes[this.selectedMode] + ": " + this.selectedPort);
			} else {
				this.statusItem.setValue(AppStrings.connectionTypes[this.selectedMode] + ": " + this.selectedPort + "; " + this.baudRate);
			}
		} else {
			this.statusItem.setValue(AppStrings.connectionTypes[this.selectedMode]);
		}

		this.intervalItem.setValue("" + this.selectedInterval);
	}

	/**
	 * Dispatches on which item was released using sameAs, checking items in a fixed order.
	 * Releasing modeItem1 or stayItem matches no action here, so no field changes.
	 */
	public final void onRelease(MenuItem var1) {
		int var3;
		if (var1.sameAs(this.statusItem)) {
			// Clears every mark in the mode list, then marks only the current mode. A mode whose
			// item is not in the list gets no visible mark.
			for (var3 = 0; var3 < this.modeItems.size(); ++var3) {
				((LabeledTextItem) this.modeItems.elementAt(var3)).setPadding(AppConfig.blankItem);
			}

			switch (this.selectedMode) {
			case 0:
				this.modeItem0.setPadding(AppConfig.doubleCheckItem);
				break;
			case 1:
				this.modeItem1.setPadding(AppConfig.doubleCheckItem);
				break;
			case 2:
				this.modeItem2.setPadding(AppConfig.doubleCheckItem);
				break;
			case 3:
				this.modeItem3.setPadding(AppConfig.doubleCheckItem);
				break;
			case 4:
				this.modeItem4.setPadding(AppConfig.doubleCheckItem);
			}

			this.pushPopup(new Window(this.modeItems, new LabeledTextItem(Localization.selectText), false, new LabeledTextItem(Localization.cancelText), false, var1));
		} else if (var1.sameAs(this.modeItem0)) {
			this.selectedMode = 0;
			this.modified = true;
			this.updateSummaries();
		} else if (!var1.sameAs(this.modeItem1)) {
			if (var1.sameAs(this.modeItem2)) {
				this.selectedMode = 2;
				this.modified = true;
				this.updateSummaries();
			} else if (var1.sameAs(this.modeItem3)) {
				this.selectedMode = 3;
				this.modified = true;
				// Choosing mode 3 opens the port list. Picking a port there opens the baud list in
				// turn.
				this.pushPopup(new Window(this.portItems, null, false, null, false, var1));
				this.updateSummaries();
			} else if (var1.sameAs(this.modeItem4)) {
				this.selectedMode = 4;
				this.modified = true;
				this.updateSummaries();
			} else if (var1.sameAs(this.languageResetItem)) {
				// After the language is reset, a popup with a message offers to quit now or to
				// stay.
				AppSettings.getInstance().resetLanguage();
				ColumnPanel var5 = new ColumnPanel();
				BorderedCell var6 = new BorderedCell(AppConfig.margin);
				HighlightedText var2 = new HighlightedText(AppStrings.infoMessage);
				var6.addChild(var2);
				var5.addChild(var6);
				var5.addChild(this.exitNowItem);
				var5.addChild(this.stayItem);
				this.pushPopup(new Window(var5, new LabeledTextItem(Localization.selectText), false, null, new BlankHeader(true), true));
			} else if (!var1.sameAs(this.stayItem)) {
				if (var1.sameAs(this.exitNowItem)) {
					Navigator.getInstance().show(new QuitEvent());
				} else if (var1.sameAs(this.saveCommand)) {
					(SoundManager.getInstance()).play(-1);
					// Mode and connection details are written only if a mode was picked. The port
					// and baud for mode 3 are stored only when either differs from what
					// AppSettings already holds.
					if (this.modified) {
						AppSettings.getInstance().setGpsMode(this.selectedMode);
						if (this.selectedMode == 1 && this.savedPortName.compareTo(AppStrings.noDeviceName) != 0 && this.savedPortId.compareTo(AppStrings.noDeviceUrl) != 0) {
							AppSettings.getInstance().setBtName(this.savedPortName);
							AppSettings.getInstance().setBtUrl(this.savedPortId);
						} else if (this.selectedMode == 3 && this.selectedPort != null && (this.selectedPort.compareTo(AppSettings.getInstance().getGpsPort()) != 0 || this.baudRate != AppSettings.getInstance().getGpsBaud())) {
							AppSettings.getInstance().setGpsPort(this.selectedPort);
							AppSettings.getInstance().setGpsBaud(this.baudRate);
						}

						this.listener.onSourceChanged();
					}

					// The mute call runs only when the sound toggle is off.
					if (!this.soundCheck.isToggled()) {
						(SoundManager.getInstance()).setMuted(true);
					}

					(SoundManager.getInstance()).setLevel(this.selectedInterval - 1);
					AppSettings.getInstance().setSoundEnabled(this.soundCheck.isToggled());
					AppSettings.getInstance().setSoundOnStart(this.soundOnStartCheck.isToggled());
					AppSettings.getInstance().setShowIntro(this.introCheck.isToggled());
					// Observers are notified before the listener closes the settings.
					this.notifyChanged();
					this.listener.onSettingsClosed();
				} else if (var1.sameAs(this.baud4800Item)) {
					this.baudRate = 4800;
					this.updateSummaries();
				} else if (var1.sameAs(this.baud9600Item)) {
					this.baudRate = 9600;
					this.updateSummaries();
				} else if (var1.sameAs(this.baud19200Item)) {
					this.baudRate = 19200;
					this.updateSummaries();
				} else if (var1.sameAs(this.baud33600Item)) {
					this.baudRate = 33600;
					this.updateSummaries();
				} else if (var1.sameAs(this.baud57600Item)) {
					this.baudRate = 57600;
					this.updateSummaries();
				} else if (var1.sameAs(this.noPortItem)) {
					// Marks the no-port choice with "N/A" and baud -1, so updateSummaries shows no
					// baud.
					this.customPortSet = true;
					this.selectedPort = "N/A";
					this.baudRate = -1;
					this.updateSummaries();
				} else if (var1.sameAs(this.gpsFilterItem)) {
					Navigator.getInstance().show(new FilterSetupScreen(new FilterCommandListener(this)));
				} else if (var1.sameAs(this.soundCheck)) {
					this.soundCheck.setToggled(!this.soundCheck.isToggled());
				} else if (var1.sameAs(this.soundOnStartCheck)) {
					this.soundOnStartCheck.setToggled(!this.soundOnStartCheck.isToggled());
				} else if (var1.sameAs(this.introCheck)) {
					this.introCheck.setToggled(!this.introCheck.isToggled());
				} else if (var1.sameAs(this.resetItem)) {
					(SoundManager.getInstance()).play(-1);
					// Plays the same sound as save, then sends a request to the settings URL.
					UrlBuilder.sendRequest(UrlBuilder.getInstance().getSettingsUrl());
				} else if (var1.sameAs(this.closeItem)) {
					this.notifyChanged();
					this.listener.onSettingsClosed();
				} else if (var1.sameAs(this.intervalItem)) {
					for (var3 = 0; var3 < this.intervalItems.size(); ++var3) {
						((LabeledTextItem) this.intervalItems.elementAt(var3)).setPadding(AppConfig.blankItem);
					}

					// Marks the current interval in the same way as the mode list. A value outside
					// 1 to 5 falls to default and leaves nothing marked.
					switch (this.selectedInterval) {
					case 1:
						this.interval1Item.setPadding(AppConfig.doubleCheckItem);
						break;
					case 2:
						this.interval2Item.setPadding(AppConfig.doubleCheckItem);
						break;
					case 3:
						this.interval3Item.setPadding(AppConfig.doubleCheckItem);
						break;
					case 4:
						this.interval4Item.setPadding(AppConfig.doubleCheckItem);
						break;
					case 5:
						this.interval5Item.setPadding(AppConfig.doubleCheckItem);
						break;
					default:
						break;
					}

					this.pushPopup(new Window(this.intervalItems, new LabeledTextItem(Localization.selectText), false, new LabeledTextItem(Localization.cancelText), false, var1));
				} else if (var1.sameAs(this.interval1Item)) {
					this.selectedInterval = 1;
					this.updateSummaries();
				} else if (var1.sameAs(this.interval2Item)) {
					this.selectedInterval = 2;
					this.updateSummaries();
				} else if (var1.sameAs(this.interval3Item)) {
					this.selectedInterval = 3;
					this.updateSummaries();
				} else if (var1.sameAs(this.interval4Item)) {
					this.selectedInterval = 4;
					this.updateSummaries();
				} else if (var1.sameAs(this.interval5Item)) {
					this.selectedInterval = 5;
					this.updateSummaries();
				} else {
					// Falls back to a search of the port items. A match stores the item's text as
					// the port, refreshes the summary and opens the baud list. The return stops
					// the scan at the first match.
					for (var3 = 0; var3 < this.portItems.size(); ++var3) {
						LabeledTextItem var4 = (LabeledTextItem) this.portItems.elementAt(var3);
						if (var1.sameAs(var4)) {
							this.customPortSet = true;
							this.selectedPort = var4.getText();
							this.updateSummaries();
							this.pushPopup(new Window(this.baudItems, null, false, null, false, var1));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * The listener hears of a source change before the main menu is shown.
	 */
	public final void returnToMenu() {
		this.listener.onSourceChanged();
		Navigator.getInstance().show(new MenuScreen());
	}
}
