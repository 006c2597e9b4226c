package app.gps.nmea;

/**
 * Wird ausgelöst, wenn die Daten nicht synchron sind.
 * */
public final class OutOfSyncException extends Exception {}
