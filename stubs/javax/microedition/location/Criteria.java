/*
 * Stand-in for the JSR-179 location API (javax.microedition.location) of the phone, which no
 * registry serves. The MIDlet passes no criteria, so this holds none. See LocationProvider.
 */
package javax.microedition.location;

public class Criteria {
}
