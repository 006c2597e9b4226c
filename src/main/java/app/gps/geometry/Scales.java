package app.gps.geometry;

/**
 * Enthält spezielle Werte für lokale und globale Maßstäbe.
 */
public final class Scales {
	/**
	 * Maßstab für die globale Darstellung.
	 */
	public static int smallScale = 100;
	
	/**
	 * Maßstab für die lokale Darstellung; Bezugswert beim Umrechnen in das lokale Koordinatensystem.
	 */
	public static int largeScale = 100000;
}
