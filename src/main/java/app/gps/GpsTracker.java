/*
 * Simulated GPS device driven by player movement instead of a receiver. applyMotion adds each
 * PlayerUpdate's deltas to lastPosition in game coordinates. Once a second, run() converts that
 * position to GPS coordinates with the configured transform, fills in synthetic speed, satellites,
 * time and altitude, passes it through the smoother, and posts the state and, when there is a fix,
 * a PositionEvent. start sets running and spawns that thread; stop only clears the flag, so the
 * loop ends after its current cycle and then posts states 5 and 0.
 */
package app.gps;

import app.engine.Engine;
import app.engine.event.GpsStateEvent;
import app.engine.event.PlayerUpdate;
import app.engine.event.PositionEvent;
import app.gps.core.GpsClock;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.PositionGame;

import java.util.Random;

public final class GpsTracker extends GpsDevice implements Runnable {
    private boolean running = false;
    private Thread thread;
    private Object stateLock = new Object();
    private short stableCount = 0;
    private CoordinateTransform settings = null;
    private PositionGame lastPosition;
    private boolean configured = false;
    private GpsSmoother smoother;
    private int heading = -1;

    public GpsTracker() {
        this.lastPosition = new PositionGame(0L, 0L);
        this.smoother = new GpsSmoother();
        new Random();
    }

    public final void start() {
        synchronized (this.stateLock) {
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final void stop() {
        synchronized (this.stateLock) {
            this.running = false;
        }
    }

    public final void applyMotion(PlayerUpdate motion) {
        synchronized (this.stateLock) {
            // Deltas are scaled by Scales.smallScale and y is negated, so a positive deltaY lowers
            // the game y coordinate.
            this.lastPosition.add(new Vector2D(motion.deltaX * Scales.smallScale, -motion.deltaY * Scales.smallScale));
            if (!(motion.deltaX == 0 && motion.deltaY == 0)) {
                // stableCount becomes the reported speed in run(); any movement sets it to 100.
                this.stableCount = 100;
            }
            if (motion.deltaHeading != 0) {
                // Each deltaHeading unit adds 10, and the result wraps once into 0..3599, so 3550
                // plus a delta of 10 gives 50.
                this.heading += motion.deltaHeading * 10;
                if (this.heading < 0) {
                    this.heading += 3600;
                } else if (this.heading >= 3600) {
                    this.heading -= 3600;
                }
            }
        }
    }

    /**
     * Holds stateLock through the one-second start pause, so applyMotion and configure block until it
     * ends.
     */
    public final void run() {
        synchronized (this.stateLock) {
            Engine.getInstance().post(new GpsStateEvent(4));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        // running is checked once per cycle, so stop() takes effect only after the current sleep
        // and update.
        while (this.running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e2) {
            }
            synchronized (this.stateLock) {
                GpsPosition gpsPosition;
                if (this.settings == null) {
                    // Fixed position used until a coordinate transform is configured
                    gpsPosition = new GpsPosition(52533280, 13198504);
                } else {
                    gpsPosition = this.settings.toGps(this.lastPosition);
                }
                gpsPosition.speed = this.stableCount;
                gpsPosition.satellites = 4;
                GpsClock.getInstance();
                gpsPosition.gpsTime = GpsClock.formatUtcTime();
                gpsPosition.altitude = 10;
                // Without a transform the smoother is bypassed, and the fixed position becomes
                // lastFix directly.
                if (this.settings == null) {
                    this.lastFix = gpsPosition;
                } else {
                    this.lastFix = this.smoother.filter(gpsPosition);
                }
                if (this.lastFix.hasFix()) {
                    Engine.getInstance().post(new GpsStateEvent(1));
                    System.currentTimeMillis();
                    Engine.getInstance().post(new PositionEvent(new GpsPosition(this.lastFix)));
                } else {
                    Engine.getInstance().post(new GpsStateEvent(2));
                }
            }
        }
        // Posts stopping (5), then disabled (0) a second later, again under stateLock.
        synchronized (this.stateLock) {
            Engine.getInstance().post(new GpsStateEvent(5));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e3) {
            }
            Engine.getInstance().post(new GpsStateEvent(0));
        }
    }

    public final void configure(CoordinateTransform coordinateTransform) {
        synchronized (this.stateLock) {
            // Only the first call has any effect; later calls, including ones with a null
            // transform, are ignored.
            if (!this.configured) {
                if (coordinateTransform == null) {
                    // A null transform gets a fresh smoother, dropping any earlier history.
                    this.smoother = new GpsSmoother();
                } else {
                    this.smoother.setSettings(coordinateTransform);
                }
                this.settings = coordinateTransform;
                // Movement accumulated so far is discarded; tracking restarts from the game origin
                // of the new transform.
                this.lastPosition = new PositionGame(0L, 0L);
                this.configured = true;
            }
        }
    }
}
