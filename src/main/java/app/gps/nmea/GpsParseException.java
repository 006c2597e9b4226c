package app.gps.nmea;

/**
 * Wird ausgelöst, wenn die GPS-Daten nicht gültig sind.
 * */
public final class GpsParseException extends Exception {

    /**
     * Parametrisierter Konstruktor.
     *
     * @param message Message of Exception
     * */
    public GpsParseException(String message) {
        // The message carries the raw field text; no cause is attached.
        super(message);
    }
}
