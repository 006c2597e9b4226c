package app.gps.geometry;

/**
 * Ganzzahlige Quadratwurzel für Vector2D.distance.
 */
public final class SqrtTable {

	/**
	 * Liefert die abgerundete Quadratwurzel (Newton-Verfahren); 0 für Werte <= 0.
	 */
	public static long sqrt(int value) {
		if (value <= 0) {
			return 0;
		}
		long root = value;
		long next = (root + 1) / 2;
		while (next < root) {
			root = next;
			next = (root + value / root) / 2;
		}
		return root;
	}
}
