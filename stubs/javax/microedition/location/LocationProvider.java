/*
 * Stand-in for the JSR-179 location API (javax.microedition.location) of the phone, which no
 * registry serves: only the members the MIDlet calls. There is no GPS receiver behind it: the
 * provider plays back a recorded NMEA file named by the system property "jsr179.nmea", e.g.
 * -Djsr179.nmea=stubs/javax/microedition/location/walk.nmea (a 40 s walk). Each fix is one
 * sentence of each kind ($GPGGA, $GPRMC, ...): a kind seen again starts the next fix. The
 * registered listener gets one fix per interval, the first after one interval, as
 * Location.getExtraInfo("application/X-jsr179-location-nmea"); after the last fix the provider
 * turns TEMPORARILY_UNAVAILABLE. Without a readable file it is OUT_OF_SERVICE and says so to the
 * listener.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class LocationProvider implements Runnable {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;
    public static final String FILE_PROPERTY = "jsr179.nmea";

    private final Vector fixes;
    private LocationListener listener;
    private int interval;
    private Thread thread;

    private LocationProvider(Vector fixes) {
        this.fixes = fixes;
    }

    /** Any criteria give the one provider; it reads the file named by FILE_PROPERTY now. */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider(readFixes(System.getProperty(FILE_PROPERTY)));
    }

    private static Vector readFixes(String fileName) {
        Vector fixes = new Vector();
        if (fileName == null) {
            return fixes;
        }
        StringBuffer fix = new StringBuffer();
        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    int comma = line.indexOf(',');
                    if (!line.startsWith("$") || comma < 0) {
                        continue;
                    }
                    if (fix.toString().indexOf(line.substring(0, comma + 1)) >= 0) {
                        fixes.addElement(fix.toString());
                        fix.setLength(0);
                    }
                    fix.append(line).append("\r\n");
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            fixes.removeAllElements();
            return fixes;
        }
        if (fix.length() > 0) {
            fixes.addElement(fix.toString());
        }
        return fixes;
    }

    /**
     * A listener starts the play-back every interval seconds (-1 or 0: every second); null stops
     * it. Timeout and maximum age have no meaning for a file.
     */
    public synchronized void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge) {
        this.listener = listener;
        this.interval = interval > 0 ? interval : 1;
        if (listener != null) {
            thread = new Thread(this);
            thread.start();
        } else {
            thread = null;
        }
    }

    public void run() {
        Thread self = Thread.currentThread();
        LocationListener target;
        synchronized (this) {
            target = listener;
        }
        if (target == null) {
            return;
        }
        if (fixes.isEmpty()) {
            target.providerStateChanged(this, OUT_OF_SERVICE);
            return;
        }
        for (int i = 0; ; i++) {
            try {
                Thread.sleep(interval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (thread != self) {
                    return;
                }
            }
            if (i == fixes.size()) {
                target.providerStateChanged(this, TEMPORARILY_UNAVAILABLE);
                return;
            }
            target.locationUpdated(this, new Location((String) fixes.elementAt(i)));
        }
    }
}
