/*
 * Holds the program's shared UI settings as static fields: screen metrics, fonts, colours, header
 * painters, audio format strings, track names and loaded images. configure must run first, because
 * it sets the screen size, the derived spacing, the fonts and the device flags. loadImages fills
 * the image fields from resources. onResize then updates the size-dependent values and moves the
 * info position, and it needs the fonts that configure created. Other widgets, such as StatusBar
 * and HighlightFrame, read these fields directly while painting, so they must be set before
 * anything is drawn.
 */
package app.ui.widget;

import javax.microedition.lcdui.Image;

import app.shape.Shape;
import app.sprite.SpriteLoader;

public final class AppConfig {

	public static String platform;
	public static boolean soundEnabled;
	/**
	 * Layout choices that onResize reads: 0 selects layoutTop and any other value selects
	 * layoutSide. bottomLayout applies to portrait or square screens and rightLayout applies to
	 * landscape screens.
	 */
	private static int bottomLayout = 0;
	private static int rightLayout = 1;
	public static int padding;
	public static boolean debugMode;
	public static boolean keysEnabled;
	public static boolean touchEnabled;
	public static boolean vibrateEnabled;
	public static boolean locked;
	/**
	 * Width-derived base unit that configure sets and copies into lineHeight.
	 */
	private static int unitSize;
	public static int lineHeight;
	public static int textBaseline;
	public static int infoX;
	public static int infoY;
	public static int longerSide;
	public static int shorterSide;
	public static int toolbarHeight;
	/**
	 * Fixed "WxH" text that configure parses into parsedWidth and parsedHeight, separately from
	 * the real screen size passed in.
	 */
	private static String screenResolution;
	public static int screenWidth;
	public static int screenHeight;
	public static int margin;
	public static int smallMargin;
	public static int rowGap;
	public static boolean soundOn;
	private static int columnDivisor;
	public static boolean compactMode;
	public static TextFont defaultFont;
	public static TextFont titleFont;
	public static TextFont listFont;
	public static TextFont textFont;
	public static int colorMuted;
	public static TextFont boldFont;
	public static TextFont highlightFont;
	public static TextFont headerFont;
	public static int colorBlack;
	public static int colorWhite;
	public static int doubleMargin;
	public static int colorClear;
	public static int barHeight;
	public static int barPadding;
	public static int barOffset;
	public static Image statusBarBg;
	public static Image ffcNoImage;
	public static Image ffcOkImage;
	public static Image[] ffcSearchImages;
	public static Image gpsNoImage;
	public static Image gpsOkImage;
	public static Image[] gpsSearchImages;
	public static Image readyImage;
	public static Image matchedImage;
	public static Image playingImage;
	public static Image zoomerImage;
	public static int cellHeight;
	public static Header headerPanel;
	public static Header listPanel;
	public static Header emptyLayer;
	public static Header splashLayer;
	public static Image popupTop;
	public static Image popupWhite;
	public static Image footyImage;
	public static Image popupImage;
	public static Image popupFader;
	public static Image popupWhiteTrans;
	public static Image popupBlueTrans;
	public static Image listSelectOrange;
	public static Image listBlue;
	public static Image listBlueTrans;
	public static Image fader;
	public static ToggleImageItem globeItem;
	public static ToggleImageItem checkItem;
	public static ToggleImageItem blankItem;
	public static ToggleImageItem doubleCheckItem;
	public static ToggleImageItem hyphenItem;
	public static ToggleImageItem arrowItem;
	public static int gap;
	public static int colorLight;
	public static int colorAccent;
	public static int iconSize;
	public static Image cursorImage;
	public static Image cursorPlayerImage;
	private static int referenceHeight;
	public static Image xtimeXImage;
	public static Shape xtimeMoveSprite;
	public static Shape xtimeFastSprite;
	public static Shape iconXSprite;
	public static Shape iconXLastSprite;
	public static Image avatarMiniImage;
	public static Image avatarSmallImage;
	public static Image menuMsgImage;
	public static int menuMsgWidth;
	public static int menuMsgHeight;
	public static Image playerLabelOffline;
	public static Image playerLabelOnline;
	public static Image playerOnlineImage;
	public static Image playerOfflineImage;
	public static Image playerOnlineGpsImage;
	public static Image playerPlayingImage;
	public static Image playerPreplayImage;
	public static Image playerReadyImage;
	public static Image indicatorClosedImage;
	public static int avatarOffsetX;
	public static int panelWidth;
	public static Image cutElImage;
	public static Image maskImage;
	public static Image cutFootyImage;
	/**
	 * The three track-name arrays have nine entries each and line up by index, so one index picks
	 * the matching entry in each set.
	 */
	public static String[] footyTrackNames = { "", "", "footy-welcome-1", "", "intro-footy-1", "", "", "onkelmusic-1", "" };
	public static String[] trackNamesA = { "", "endophine-dreams", "footy-welcome-2", "initiation", "intro-footy-2", "intro-news", "mentally-ill", "onkelmusic-2", "urban-ritual" };
	public static String[] trackNamesB = { "", "endophine-dreams-3", "footy-welcome-3", "initiation-3", "intro-footy-3", "", "mentally-ill-3", "onkelmusic-3", "urban-ritual-3" };
	public static boolean autoPlay;
	public static boolean repeatMode;
	public static String audioExtA;
	public static String audioMimeA;
	public static String audioExtB;
	public static String audioMimeB;
	public static String amrExt;
	public static String amrMime;
	public static String amrCodec;
	public static int audioPriority;
	public static boolean deviceControlAvailable;
	/**
	 * Parsed from screenResolution; maxSide is the larger of the two parsed values and is handed
	 * to GraphicsUtils.setMaxSize.
	 */
	private static int parsedWidth;
	private static int parsedHeight;
	private static int maxSide;
	public static boolean isS60;

	/**
	 * Sets every metric from the real screen size plus fixed defaults, so it must be called before
	 * loadImages output is painted and before onResize.
	 */
	public static void configure(int screenWidth, int screenHeight) {
		screenResolution = "240x320";
		String widthText = "";
		String heightText = "";
		int index = 0;

		// Characters before the first 'x' form the width text, and the index is moved past the 'x'
		// so the height loop starts after it. If there is no 'x', the height text stays empty and
		// Integer.parseInt throws NumberFormatException.
		while( index < screenResolution.length() ) {
			if( screenResolution.charAt(index) == 'x' ) {
				index++;
				break;
			}
			widthText += screenResolution.charAt(index);
			index++;
		}

		parsedWidth = Integer.parseInt(widthText);

		while( index < screenResolution.length() ) {
			heightText += screenResolution.charAt(index);
			index++;
		}

		parsedHeight = Integer.parseInt(heightText);

		// For "240x320", parsedWidth is 240 and parsedHeight is 320, so maxSide becomes 320.
		if( parsedHeight > parsedWidth ) {
			maxSide = parsedHeight;
		} else {
			maxSide = parsedWidth;
		}

		AppConfig.screenWidth = screenWidth;
		AppConfig.screenHeight = screenHeight;

		// A square screen takes the else branch, which gives the same value for both sides.
		if( screenWidth > screenHeight ) {
			longerSide = screenWidth;
			shorterSide = screenHeight;
		} else {
			longerSide = screenHeight;
			shorterSide = screenWidth;
		}

		// Integer steps, for example with width 240: 240<<3=1920, /10=192, /4=48, <<2=192, /5=38,
		// so lineHeight is 38.
		unitSize = (((screenWidth << 3) / 10 / 4) << 2) / 5;

		platform = "Nokia/Series60E3FP2";
		soundOn = false;
		isS60 = false;
		soundEnabled = false;
		touchEnabled = false;
		referenceHeight = 30;
		lineHeight = unitSize;
		// (30*12)/15+1 = 24+1 = 25.
		textBaseline = (referenceHeight * 12) / 15 + 1;
		barHeight = 23;
		barPadding = 20;
		barOffset = 0;
		padding = (longerSide * 93) / 1000;
		padding = 0;
		// For example, a 240x320 screen gives iconSize 30 and panelWidth (240*62)/100 = 148.
		iconSize = shorterSide / 8;
		panelWidth = (screenWidth * 62) / 100;
		audioExtA = ".mp3";
		audioMimeA = "audio/mpeg";
		audioExtB = ".mp3";
		audioMimeB = "audio/mpeg";
		amrExt = ".amr";
		amrMime = "audio/amr";
		amrCodec = "amr";
		autoPlay = false;
		repeatMode = false;
		columnDivisor = 5;
		debugMode = false;
		keysEnabled = false;
		vibrateEnabled = false;
		locked = false;
		compactMode = false;
		audioPriority = 2;

		// Only the exact string "bottom" yields 0; any other value yields 1, so "right" below sets
		// rightLayout to 1.
		String layoutPreference = "bottom";
		if( layoutPreference.equals("bottom") ) {
			bottomLayout = 0;
		} else {
			bottomLayout = 1;
		}

		layoutPreference = "right";
		if( layoutPreference.equals("bottom") ) {
			rightLayout = 0;
		} else {
			rightLayout = 1;
		}

		// Initial info position; onResize later replaces infoX and infoY through layoutTop or
		// layoutSide.
		infoX = screenHeight / 10;
		toolbarHeight = screenWidth / 7;
		deviceControlAvailable = false;

		// DeviceControl is reported available only when Class.forName finds the class; a thrown
		// Exception leaves the flag false.
		try {
			Class.forName("com.nokia.mid.ui.DeviceControl");
			deviceControlAvailable = true;
		} catch( Exception e ) {
			deviceControlAvailable = false;
		}

		GraphicsUtils.setMaxSize(maxSide, longerSide);

		// With width 240: margin 6, smallMargin 3, doubleMargin 12, gap 3. With a shorter side of
		// 240 and columnDivisor 5, rowGap is 48.
		margin = screenWidth / 40;
		smallMargin = screenWidth / 80;
		rowGap = shorterSide / columnDivisor;
		defaultFont = new TextFont(1, 0);
		titleFont = new TextFont(2, 0);
		listFont = new TextFont(2, 1);
		textFont = new TextFont(0, 0);
		colorMuted = 0x282828;
		boldFont = new TextFont(2, 1);
		headerFont = new TextFont(0, 0);
		highlightFont = new TextFont(1, 1);
		doubleMargin = margin << 1;
		colorBlack = 0;
		colorWhite = 0xFFFFFF;
		colorClear = 0;

		new TextFont(1, 0);
		// (320<<3)/12 = 2560/12 = 213 for a 320-pixel-high screen; onResize repeats this formula.
		cellHeight = (screenHeight << 3) / 12;
		emptyLayer = new TitleBar();
		headerPanel = new BlankHeader(new ColorScheme(0xFFFFFF, 0xFFFFFF, 0x636563, 0xFFFFFF, 0xFFFFFF));
		new BlankHeader(new ColorScheme(0x447DA3, 0x447DA3, 0xFFFFFF, 0xFFFFFF, 0xFF6600));
		// listPanel draws a filled box with an orange outline; headerPanel and listPanel are built
		// with different ColorScheme values.
		listPanel = new HighlightFrame(new ColorScheme(0x447DA3, 0x447DA3, 0xFFFFFF, 0xFFFFFF, 0xFF6600));
		splashLayer = new BannerBar();
		gap = screenWidth / 80;
		colorLight = 0xFFFFFF;
		colorAccent = 0xFF6600;
	}

	/**
	 * Each field is assigned from its own resource path, so a later line can measure an image only
	 * after the line that loads it.
	 */
	public static void loadImages() {
		statusBarBg = GraphicsUtils.loadImage("/design/bg_statusbar.png");
		cursorImage = GraphicsUtils.loadImage("/design/cursor.png");
		cursorPlayerImage = GraphicsUtils.loadImage("/design/cursor_player-select.png");
		playerLabelOffline = GraphicsUtils.loadImage("/design/player_label_offline.png");
		playerLabelOnline = GraphicsUtils.loadImage("/design/player_label_online.png");
		playerOnlineImage = GraphicsUtils.loadImage("/design/player_online.png");
		playerOfflineImage = GraphicsUtils.loadImage("/design/player_offline.png");
		playerOnlineGpsImage = GraphicsUtils.loadImage("/design/player_online_gps.png");
		playerPlayingImage = GraphicsUtils.loadImage("/design/player_playing.png");
		playerPreplayImage = GraphicsUtils.loadImage("/design/player_preplay.png");
		playerReadyImage = GraphicsUtils.loadImage("/design/player_ready.png");
		indicatorClosedImage = GraphicsUtils.loadImage("/design/indicator_closed.png");
		// Needs playerOnlineImage from above; for a width of 30, -2700/150 = -18, and the division
		// truncates toward zero.
		avatarOffsetX = (-playerOnlineImage.getWidth() * 90) / 150;
		xtimeXImage = GraphicsUtils.loadImage("/design/xtime_x.png");
		xtimeMoveSprite = SpriteLoader.load("/design/xtime_movex.cui");
		xtimeFastSprite = SpriteLoader.load("/design/xtime_fastx.cui");
		iconXSprite = SpriteLoader.load("/design/icon_x.cui");
		iconXLastSprite = SpriteLoader.load("/design/icon_x_last.cui");
		maskImage = GraphicsUtils.loadImage("/story2/ausschnitt-maske.png");
		cutElImage = GraphicsUtils.loadImage("/story2/el_coucho-cut.png");
		cutFootyImage = GraphicsUtils.loadImage("/story2/footy_happy-cut.png");
		ffcNoImage = GraphicsUtils.loadImage("/design/indicator_ffc_no.png");
		ffcOkImage = GraphicsUtils.loadImage("/design/indicator_ffc_ok.png");

		// StatusBar picks a frame with seconds % 3 here and seconds % 2 for the GPS set, so these
		// array lengths must stay 3 and 2.
		ffcSearchImages = new Image[3];
		ffcSearchImages[0] = GraphicsUtils.loadImage("/design/indicator_ffc_search13.png");
		ffcSearchImages[1] = GraphicsUtils.loadImage("/design/indicator_ffc_search23.png");
		ffcSearchImages[2] = GraphicsUtils.loadImage("/design/indicator_ffc_search33.png");

		gpsNoImage = GraphicsUtils.loadImage("/design/indicator_gps_no.png");
		gpsOkImage = GraphicsUtils.loadImage("/design/indicator_gps_ok.png");

		gpsSearchImages = new Image[2];
		gpsSearchImages[0] = GraphicsUtils.loadImage("/design/indicator_gps_search12.png");
		gpsSearchImages[1] = GraphicsUtils.loadImage("/design/indicator_gps_search22.png");

		readyImage = GraphicsUtils.loadImage("/design/indicator_ready.png");
		matchedImage = GraphicsUtils.loadImage("/design/indicator_matched.png");
		playingImage = GraphicsUtils.loadImage("/design/indicator_playing.png");
		zoomerImage = GraphicsUtils.loadImage("/design/zoomer.png");
		popupTop = GraphicsUtils.loadImage("/design/bg_popup_top.png");
		popupWhite = GraphicsUtils.loadImage("/design/bg_popup_white.png");
		footyImage = GraphicsUtils.loadImage("/design/footy.png");
		popupImage = GraphicsUtils.loadImage("/design/bg_popup.png");
		popupFader = GraphicsUtils.loadImage("/design/bg_popup_fader.png");
		popupWhiteTrans = GraphicsUtils.loadImage("/design/bg_popup_white_trans.png");
		popupBlueTrans = GraphicsUtils.loadImage("/design/bg_popup_blue_trans.png");
		fader = GraphicsUtils.loadImage("/design/bg_fader.png");
		listSelectOrange = GraphicsUtils.loadImage("/design/bg_listselect_olFF6600.png");
		listBlue = GraphicsUtils.loadImage("/design/bg_list_ol447DA3.png");
		listBlueTrans = GraphicsUtils.loadImage("/design/bg_list_ol447DA3_trans.png");

		Image semiTransImage = GraphicsUtils.loadImage("/design/list_globe_blue.png");
		Image fullOpaqueImage = GraphicsUtils.loadImage("/design/list_globe_white.png");
		globeItem = new ToggleImageItem(semiTransImage, fullOpaqueImage);

		Image img1 = GraphicsUtils.loadImage("/design/list_check_orange.png");
		Image img2 = GraphicsUtils.loadImage("/design/list_check_white.png");
		checkItem = new ToggleImageItem(img1, img2);

		// The blank item is sized from the white check image, so it takes up the same space as a
		// check.
		blankItem = new ToggleImageItem(img2.getWidth(), img2.getHeight());
		doubleCheckItem = new ToggleImageItem(img2, img2);

		Image img3 = GraphicsUtils.loadImage("/design/list_hyphen_orange.png");
		Image img4 = GraphicsUtils.loadImage("/design/list_hyphen_white.png");
		hyphenItem = new ToggleImageItem(img3, img4);

		img3 = GraphicsUtils.loadImage("/design/list_arrow_right_orange.png");
		img4 = GraphicsUtils.loadImage("/design/list_arrow_right_white.png");
		arrowItem = new ToggleImageItem(img3, img4);

		avatarMiniImage = GraphicsUtils.loadImage("/design/std-avatar-mini.png");
		avatarSmallImage = GraphicsUtils.loadImage("/design/std-avatar-small.png");
		menuMsgImage = GraphicsUtils.loadImage("/story/onkel-menu-msg.png");
		// Scales the image size, for example width 545 gives 160 and height 280 gives 140.
		menuMsgWidth = (160 * menuMsgImage.getWidth()) / 545;
		menuMsgHeight = (140 * menuMsgImage.getHeight()) / 280;
	}

	/**
	 * Recomputes only cellHeight and panelWidth; longerSide, shorterSide, margins and iconSize
	 * keep their configure values.
	 */
	public static void onResize(int newWidth, int newHeight) {
		screenWidth = newWidth;
		screenHeight = newHeight;
		cellHeight = (newHeight << 3) / 12;
		panelWidth = (screenWidth * 62) / 100;

		// With configure's settings (bottomLayout 0, rightLayout 1), a portrait screen takes
		// layoutTop and a landscape screen takes layoutSide.
		if( newWidth > newHeight ) {
			if( rightLayout == 0 ) {
				layoutTop();
			} else {
				layoutSide();
			}
		} else {
			if( bottomLayout == 0 ) {
				layoutTop();
			} else {
				layoutSide();
			}
		}
	}

	/**
	 * Puts the info offset on the x axis, one highlightFont line in, with no vertical offset.
	 */
	private static void layoutTop() {
		infoX = highlightFont.lineHeight;
		infoY = 0;
	}

	/**
	 * Puts the info offset on the y axis, equal to the width of eleven 'X' characters in the
	 * default font.
	 */
	private static void layoutSide() {
		infoX = 0;
		infoY = defaultFont.font.stringWidth("XXXXXXXXXXX");
	}
}
