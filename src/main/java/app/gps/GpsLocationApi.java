/*
 * Connects a JSR-179 LocationProvider to engine events. start and stop record state 4 or 5 under
 * stateLock and spawn a thread whose run() registers this object as the location listener, or
 * unregisters it, and posts the resulting state. Once registered, the provider calls
 * locationUpdated, which parses the NMEA text of each location into a GpsPosition, smooths
 * quality-1 fixes, stores the result in lastFix and posts GpsStateEvent and PositionEvent.
 * providerStateChanged maps provider availability to a state. Every state change happens under
 * stateLock, and lock is taken inside it for lastFix.
 */
package app.gps;

import app.engine.Engine;
import app.engine.event.GpsStateEvent;
import app.engine.event.PositionEvent;
import app.error.ErrorLogger;
import app.gps.nmea.NmeaPosition;
import app.log.LogWriter;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class GpsLocationApi extends GpsDevice implements Runnable, LocationListener {
    private LocationProvider provider;
    private Object stateLock = new Object();
    /**
     * Values as set here: 4 starting, 5 stopping, 0 after unregistering, 1 with a fix, 2 without a
     * valid position, and 3 when setup fails or the provider is unavailable.
     */
    private int state;
    private GpsSmoother smoother = null;

    public GpsLocationApi() {
        this.smoother = new GpsSmoother();
    }

    /**
     * start and stop each spawn a thread running run(); the state set here decides what run()
     * does.
     */
    public final void start() {
        synchronized (this.stateLock) {
            this.state = 4;
            // The thread is started while stateLock is held, so run() cannot read state until
            // start() has returned.
            new Thread(this).start();
        }
    }

    public final void stop() {
        synchronized (this.stateLock) {
            this.state = 5;
            new Thread(this).start();
        }
    }

    @Override // javax.microedition.location.LocationListener
    public final void locationUpdated(LocationProvider locationProvider, Location location) {
        synchronized (this.stateLock) {
            // While stop() is pending, state 5 stays so that run() unregisters.
            if (this.state == 5) {
                return;
            }
            // This is the JSR-179 MIME type for the raw NMEA sentences behind the location; a
            // provider that supplies none yields null and state 2.
            String extraInfo = location.getExtraInfo("application/X-jsr179-location-nmea");
            if (extraInfo == null) {
                this.state = 2;
                Engine.getInstance().post(new GpsStateEvent(this.state));
                return;
            }
            NmeaPosition nmeaPosition = new NmeaPosition(extraInfo);
            if (!nmeaPosition.isValid()) {
                this.state = 2;
                Engine.getInstance().post(new GpsStateEvent(this.state));
                return;
            }
            GpsPosition gpsPosition = new GpsPosition(nmeaPosition);
            // Only quality-1 fixes are smoothed and posted as a PositionEvent; others replace
            // lastFix raw and post only the state.
            if (gpsPosition.quality == 1) {
                synchronized (this.lock) {
                    // Until the smoother has collected minFixes fixes, it returns a newly
                    // constructed GpsPosition instead of this one, so the state below follows that
                    // result's hasFix and not the raw input's.
                    this.lastFix = this.smoother.filter(gpsPosition);
                    System.currentTimeMillis();
                    if (this.lastFix.hasFix()) {
                        this.state = 1;
                    } else {
                        this.state = 2;
                    }
                    Engine.getInstance().post(new GpsStateEvent(this.state));
                    Engine.getInstance().post(new PositionEvent(new GpsPosition(this.lastFix)));
                    return;
                }
            }
            synchronized (this.lock) {
                this.lastFix = gpsPosition;
                System.currentTimeMillis();
                if (this.lastFix.hasFix()) {
                    this.state = 1;
                } else {
                    this.state = 2;
                }
                Engine.getInstance().post(new GpsStateEvent(this.state));
            }
        }
    }

    @Override // javax.microedition.location.LocationListener
    public final void providerStateChanged(LocationProvider locationProvider, int i) {
        synchronized (this.stateLock) {
            // While stop() is pending, state 5 stays so that run() unregisters.
            if (this.state == 5) {
                return;
            }
            // Cases follow the JSR-179 constants. AVAILABLE (1) keeps state 1 if a fix is already
            // held and otherwise sets 2 until a valid position arrives; TEMPORARILY_UNAVAILABLE
            // (2) and OUT_OF_SERVICE (3) both set 3. Any other value leaves state as it is but
            // still reposts it.
            switch (i) {
                case 1:
                    if (this.state != 1) {
                        this.state = 2;
                        break;
                    }
                    break;
                case 2:
                    this.state = 3;
                    break;
                case 3:
                    this.state = 3;
                    break;
            }
            Engine.getInstance().post(new GpsStateEvent(this.state));
        }
    }

    @Override // app.gps.GpsDevice
    public final void configure(CoordinateTransform coordinateTransform) {
        // Until a transform is set, the smoother returns each position unchanged.
        this.smoother.setSettings(coordinateTransform);
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (this.stateLock) {
            if (this.state == 4) {
                synchronized (this.stateLock) {
                    try {
                        this.state = 4;
                        // A null criteria asks for the least restrictive default provider;
                        // interval 1 requests an update every second, and -1 for timeout and
                        // maximum age picks the provider defaults.
                        this.provider = LocationProvider.getInstance(null);
                        this.provider.setLocationListener(this, 1, -1, -1);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().logError("GPSConnectorLocAPI.startGPS()", this, e);
                        LogWriter.getInstance().error(e.getMessage(), this);
                        this.state = 3;
                    }
                    // Posts 4 on success, which holds until the first provider callback, or 3 on
                    // failure.
                    Engine.getInstance().post(new GpsStateEvent(this.state));
                }
            } else if (this.state == 5) {
                synchronized (this.stateLock) {
                    // A null listener with interval -1 unregisters from the provider; without a
                    // provider (setup failed or not yet run) there is nothing to unregister.
                    if (this.provider != null) {
                        this.provider.setLocationListener(null, -1, -1, -1);
                    }
                    this.state = 0;
                    Engine.getInstance().post(new GpsStateEvent(this.state));
                }
            }
        }
    }
}
