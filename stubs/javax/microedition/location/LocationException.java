/*
 * Stand-in for the JSR-179 location API (javax.microedition.location) of the phone, which no
 * registry serves. See LocationProvider.
 */
package javax.microedition.location;

public class LocationException extends Exception {
}
