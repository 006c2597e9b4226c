/*
 * Stand-in for the JSR-179 location API (javax.microedition.location) of the phone, which no
 * registry serves: only the members the MIDlet calls. See LocationProvider.
 */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
