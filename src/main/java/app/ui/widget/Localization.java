package app.ui.widget;

public final class Localization {
	public static String[] locales = new String[] {
		"en", "de",
	};
	public static final String[] localeNames = new String[] {
		"English",
		"Deutsch",
	};

	public static int localeIndex;

	public static String okText = "Ok";
	public static String backText = "Back";
	public static String selectText = "Select";
	public static String cancelText = "Cancel";
	public static String menuText = "Menu";
	public static String soundOnText = "Sound on";
	public static String soundOffText = "Sound off";

	/**
	 * Returns the index of the first locale code that prefixes microedition.locale, so "de-DE"
	 * gives 1, and -1 if none match or the property is not set.
	 */
	public static int detectLocale() {
		String loc = System.getProperty("microedition.locale");

		int index = -1;
		for (int i = 0; i < Localization.locales.length; ++i)
			if (loc != null && loc.startsWith(Localization.locales[i])) {
				index = i;
				break;
			}

		return index;
	}

	/**
	 * 0 keeps the English defaults and 1 overwrites the texts; any other index only sets
	 * localeIndex.
	 */
	public static void applyLocale(int index) {
		localeIndex = index;

		switch (index) {
		case 0: return;
		case 1:
			okText = "Ok";
			backText = "Zurück";
			selectText = "Wählen";
			cancelText = "Abbruch";
			menuText = "Menü";
			soundOnText = "Sound ein";
			soundOffText = "Sound aus";
			break;
		}
	}
}
