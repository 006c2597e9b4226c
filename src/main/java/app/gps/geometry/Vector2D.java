package app.gps.geometry;

import app.net.message.PositionGame;

/**
 * Vektor mit ganzzahligen Positionskoordinaten für allerlei Berechnungen.
 */
public class Vector2D {
	public long x;
	public long y;

	/**
	   Erzeugt einen Vektor mit Koordinaten = 0
	*/
	public Vector2D() {
		x = 0;
		y = 0;
	}


	/**
	   Erzeugt einen Vektor mit den übergebenen Positionskoordinaten
           
           @param x x-Wert
           @param y y-Wert
	*/
	public Vector2D(long x, long y) {
		this.x = x;
		this.y = y;
	}


	/**
	   Erzeugt einen Vektor mit dem Inhalt des übergebenen Vektors
           
           @param position der Vektor, von dem die Werte kopiert werden.
	*/
	public Vector2D(Vector2D position) {
		this.x = position.x;
		this.y = position.y;
	}


	/**
	   Addiert einen anderen Vektor zu diesem Vektor.
           
           @param point der andere Vektor
	*/
	public final void add(Vector2D point) {
		this.x += point.x;
		this.y += point.y;
	}


	/**
	   Subtrahiert einen anderen Vektor von diesem Vektor.
           
           @param point der andere Vektor
	*/
	public final void subtract(Vector2D point) {
		this.x -= point.x;
		this.y -= point.y;
	}


	/**
	   Berechnet den Betrag der Differenz zwischen diesem Vektor und einem anderen Vektor.
           
           @param point der andere Vektor
	*/
	public final long distance(Vector2D point) {
		// Differenzen so weit herunterskalieren, dass die Summe der Quadrate in einen int passt
		int scale = 1;
		long diffX;
		if ((diffX = x - point.x) < 0) {
			diffX = -diffX;
		}
		// Each scaled delta stays below 23170, so the two squares sum to under 1073741824 and the
		// int cast cannot overflow.
		while (diffX / scale >= 23170L) {
			scale *= 10;
		}
		long diffY;
		if ((diffY = y - point.y) < 0) {
			diffY = -diffY;
		}
		// Y may raise the scale further. X is divided by the final scale as well, so both share
		// one scale.
		while (diffY / scale >= 23170L) {
			scale *= 10;
		}
		long deltaX = diffX / scale;
		long deltaY = diffY / scale;
		int distance;
		// Identical points give 0. The root is multiplied back by scale, so the digits divided
		// away are lost.
		if ((distance = (int) (deltaX * deltaX + deltaY * deltaY)) <= 0) {
			return 0;
		}
		return SqrtTable.sqrt(distance) * scale;
	}


	/**
	   Skaliert den Vektor im Verhältnis value1/value2.
           
           @param value1 Verhältnis, Zähler
           @param value2 Verhältnis, Nenner
	*/
	public final void scale(long value1, long value2) {
		// A ratio of 1 or a zero denominator leaves the vector unchanged. Multiplying before
		// dividing keeps precision for ratios below 1.
		if (value1 != value2 && value2 != 0) {
			x = (x * value1) / value2;
			y = (y * value1) / value2;
		}
	}


	/**
	   Rotiert den Vektor mit dem übergebenen Winkel in Radiant (gemultipliziert mit 1.000.000),
	   gemessen gegen den Uhrzeigersinn.
           
           @param arcValue der Winkel
	*/
	public final void rotate(int arcValue) {
		// Skipping zero matters: the table yields cos(0) = 999848, so a zero rotation would shrink
		// the vector.
		if (arcValue != 0) {
			long dSin = TrigTable.sin(arcValue);
			long dCos = TrigTable.cos(arcValue);
			// Counterclockwise rotation matrix. sin and cos are scaled by 1000000, hence the
			// division.
			long hx = (x * dCos - y * dSin) / 1000000;
			long hy = (x * dSin + y * dCos) / 1000000;
			x = hx;
			y = hy;
		}
	}


	/**
	   Setzt die Positionskoordinaten des Vektors.
           
           @param x x-Wert
           @param y y-Wert
	*/
	public final void set(long x, long y) {
		this.x = x;
		this.y = y;
	}


	/**
	   Rechnet diesen Vektor in ein anderes Koordinatensystem um: verschiebt ihn um
	   renderingPos, dreht ihn um -userViewDirection, skaliert ihn im Verhältnis
	   Scales.largeScale/scale und verschiebt ihn um offset.
           
           @param offset Offset
           @param renderingPos bisherige Sicht des Nutzers auf die Landkarte
           @param scale Skalierungsverhältnis
           @param userViewDirection aktuelle Nutzerausrichtung
	   @return the calculated position
	*/
	public final PositionGame offset(Vector2D offset, Vector2D renderingPos, long scale, int userViewDirection) {
		// Works on a new object, so this vector keeps its coordinates. The order of the steps
		// matters: rotation and scaling act around the origin set by the subtraction.
		PositionGame result = new PositionGame(x, y);
		result.subtract(renderingPos);                 // now: local origin is in renderingPos
		result.rotate(-userViewDirection);             // now: original viewdirection
		result.scale(Scales.largeScale, scale);       // now: original local coordinate system
		result.add(offset);                          // now: coordinate system, origin at offset
		return result;
	}


	/**
	 * Liefert die Repräsentation der Position in einem String zurück
           
           @return die string-Repreäsentation der Position
	 */
	public String toString() {
		return new String("[" + x + "," + y + "]");
	}
	
	// Setzt beide Koordinaten auf 0
	public final void reset() {
		x = 0;
		y = 0;
	}
	
	// Prüft, ob beide Koordinaten 0 sind
	public final boolean isZero() {
		return x == 0 && y == 0;
	}
}
