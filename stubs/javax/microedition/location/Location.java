/*
 * Stand-in for the JSR-179 location API (javax.microedition.location) of the phone, which no
 * registry serves. A location carries only the NMEA sentences of one fix, the one extra info the
 * MIDlet reads. See LocationProvider.
 */
package javax.microedition.location;

public class Location {
    private static final String NMEA_MIME = "application/X-jsr179-location-nmea";
    private final String nmea;

    Location(String nmea) {
        this.nmea = nmea;
    }

    /** The sentences of this fix for the NMEA MIME type, null for any other type. */
    public String getExtraInfo(String mimeType) {
        return NMEA_MIME.equals(mimeType) ? nmea : null;
    }
}
