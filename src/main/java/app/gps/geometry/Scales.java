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

	/**
	 * Nenner des Skalierungsfaktors in PositionGame.copyWith; gleich largeScale, damit copyWith
	 * Vector2D.offset umkehrt.
	 */
	public static int UNIT = 100000;

	/**
	 * Spielkoordinaten je Meter in CoordinateTransform (Faktoren in Meter je Grad); gleich smallScale.
	 */
	public static int PRECISION = 100;
}
