/*
 * Smooths a stream of GPS fixes in game coordinates and derives speed and heading from the
 * smoothed track. filter() decides what to do with each input: with no transform it passes
 * positions through; a position without a fix counts as a miss and returns lastOutput until
 * maxMisses is exceeded, then resets; the first fix seeds lastPoint and lastTime; later fixes go
 * through smooth(). smooth() applies exponential smoothing per elapsed time step to position,
 * speed and heading and stores the result as lastOutput, which filter returns once fixCount
 * reaches minFixes. setSettings swaps the transform and re-projects the last point.
 */
package app.gps;

import app.gps.core.AppSettings;
import app.gps.geometry.Scales;
import app.gps.geometry.TrigTable;
import app.gps.geometry.Vector2D;
import app.net.message.CoordinateTransform;
import app.net.message.GpsPosition;
import app.net.message.PositionGame;

public final class GpsSmoother {
    private final Object lock = new Object();
    private CoordinateTransform settings = null;
    private int lastSpeed = 0;
    private int lastHeading = 0;
    /**
     * Percent of the previous value kept on each time step, as with speedSmoothing and
     * headingSmoothing; 0 here skips position smoothing.
     */
    private long smoothing;
    private int speedSmoothing;
    private int headingSmoothing;
    private int speedThreshold;
    /**
     * Starts at 50, so before any fix a missing one returns lastOutput only when maxMisses is at
     * least 51, and a fresh empty position otherwise.
     */
    private int missCount;
    /**
     * Static and reset by every constructor, so all instances share the values read by the most
     * recent one.
     */
    private static int minFixes = 1;
    private static int maxMisses = 10;
    private GpsPosition lastOutput = null;
    private int lastTime = 0;
    private PositionGame lastPoint = null;
    private int fixCount = 0;

    public GpsSmoother() {
        this.smoothing = AppSettings.getInstance().getGpsFilterSmoothPos();
        this.speedSmoothing = AppSettings.getInstance().getGpsFilterSmoothSpeed();
        this.headingSmoothing = AppSettings.getInstance().getGpsFilterSmoothHeading();
        this.speedThreshold = AppSettings.getInstance().getGpsFilterMinSpeed();
        this.missCount = 50;
        minFixes = AppSettings.getInstance().getGpsFilterCollectMinPositions();
        AppSettings.getInstance().getGpsFilterInvalidDistance();
        AppSettings.getInstance().getGpsFilterMinMoveDistance();
        maxMisses = AppSettings.getInstance().getGpsFilterInvalidCountThres();
    }

    public final GpsPosition filter(GpsPosition gpsPosition) {
        if (gpsPosition == null) {
            return new GpsPosition();
        }
        synchronized (this.lock) {
            if (this.settings == null) {
                return gpsPosition;
            }
        }
        if (!gpsPosition.hasFix()) {
            this.missCount++;
            if (this.missCount <= maxMisses) {
                return this.lastOutput;
            }
            this.fixCount = 0;
            return new GpsPosition();
        } else if (this.fixCount == 0) {
            synchronized (this.lock) {
                this.lastOutput = new GpsPosition(gpsPosition);
                this.lastPoint = this.settings.toGame(gpsPosition);
                this.lastTime = GpsPosition.parseTime(gpsPosition.gpsTime);
                this.lastHeading = 0;
                this.lastSpeed = 0;
                this.fixCount++;
                this.missCount = 0;
                // The first fix only seeds the state; the caller receives a newly built position
                // instead of a result.
                return new GpsPosition();
            }
        } else if (this.fixCount < minFixes) {
            this.missCount = 0;
            smooth(gpsPosition);
            // Still collecting: the fix updates the smoothed state, but the caller gets a newly
            // built position until fixCount reaches minFixes.
            return new GpsPosition();
        } else {
            this.missCount = 0;
            smooth(gpsPosition);
            return this.lastOutput;
        }
    }

    private boolean smooth(GpsPosition gpsPosition) {
        synchronized (this.lock) {
            PositionGame game = this.settings.toGame(gpsPosition);
            long distance = this.lastPoint.distance(game);
            int elapsed = GpsPosition.parseTime(gpsPosition.gpsTime) - this.lastTime;
            // A fix with the same or an earlier parsed time is dropped without changing any state
            // or fixCount.
            if (elapsed < 1) {
                return true;
            }
            PositionGame smoothedPoint = new PositionGame(game);
            GpsPosition filtered;
            if (this.smoothing == 0) {
                filtered = new GpsPosition(gpsPosition);
            } else {
                smoothedPoint.x = this.lastPoint.x;
                smoothedPoint.y = this.lastPoint.y;
                for (int i = 0; i < elapsed; i++) {
                    // Each step keeps smoothing percent of the previous point. With smoothing 50,
                    // an old x of 0 and a new x of 1000, two steps give 500 and then 750; integer
                    // division truncates each term.
                    smoothedPoint.x = ((smoothedPoint.x * this.smoothing) / 100) + ((game.x * (100 - this.smoothing)) / 100);
                    smoothedPoint.y = ((smoothedPoint.y * this.smoothing) / 100) + ((game.y * (100 - this.smoothing)) / 100);
                }
                filtered = this.settings.toGps(smoothedPoint);
                // Speed below is measured on the smoothed movement, not on the raw step.
                distance = this.lastPoint.distance(smoothedPoint);
            }
            filtered.quality = gpsPosition.quality;
            filtered.satellites = gpsPosition.satellites;
            long currentSpeed = distance * 36 / elapsed / Scales.smallScale;
            long speed = this.lastSpeed;
            for (int i = 0; i < elapsed; i++) {
                speed = (speed * this.speedSmoothing) / 100 + (currentSpeed * (100 - this.speedSmoothing)) / 100;
            }
            Vector2D from = this.lastPoint;
            Vector2D to = smoothedPoint;
            int stepDistance = (int) from.distance(to);
            int angle = calculateHeading(to.x - from.x, to.y - from.y, stepDistance);
            // micro-radians to tenths of a degree
            long targetHeading = angle * 1800L / 3141593L + 900L;
            // Shifts the target by whole turns to within 1800 of lastHeading, so smoothing takes
            // the short way round; lastHeading 3500 and target 100 make the target 3700.
            while (this.lastHeading - targetHeading > 1800) {
                targetHeading += 3600;
            }
            while (this.lastHeading - targetHeading < -1800) {
                targetHeading -= 3600;
            }
            long heading;
            // When speed crosses speedThreshold upward, the heading jumps straight to the new
            // direction; below the threshold the heading is held; otherwise it is smoothed like
            // position.
            if (this.lastSpeed < this.speedThreshold && speed >= this.speedThreshold) {
                heading = targetHeading;
            } else if (speed < this.speedThreshold) {
                heading = this.lastHeading;
            } else {
                long smoothedHeading = this.lastHeading;
                for (int i = 0; i < elapsed; i++) {
                    smoothedHeading = ((smoothedHeading * this.headingSmoothing) / 100) + ((targetHeading * (100 - this.headingSmoothing)) / 100);
                }
                heading = smoothedHeading;
            }
            this.lastTime = elapsed + this.lastTime;
            this.lastSpeed = (int) speed;
            // Kept without wrapping so the next call's adjustment compares against the same
            // continuous value; only the output below is folded into 0..3600.
            this.lastHeading = (int) heading;
            while (heading < 0) {
                heading += 3600;
            }
            while (heading > 3600) {
                heading -= 3600;
            }
            filtered.movementHeading = (short) ((int) heading);
            filtered.speed = (short) ((int) speed);
            this.lastPoint = smoothedPoint;
            this.lastOutput = filtered;
            this.fixCount++;
            return true;
        }
    }

    // Direction of the step (dx, dy) in micro-radians, 0 for no movement
    private int calculateHeading(long dx, long dy, int distance) {
        if (distance == 0) {
            return 0;
        }
        // Scaled by 1000 and clamped, since the integer distance can make the ratio slightly
        // exceed 1.
        int sinX = (int) (dx * 1000L / distance);
        if (sinX < -1000) {
            sinX = -1000;
        } else if (sinX > 1000) {
            sinX = 1000;
        }
        int sinY = (int) (dy * 1000L / distance);
        if (sinY < -1000) {
            sinY = -1000;
        } else if (sinY > 1000) {
            sinY = 1000;
        }
        int arcSin = TrigTable.arcSin(sinX);
        // A sinY at or below zero keeps the arcsine; a positive sinY reflects it to π minus it, or
        // to minus π minus it when it is negative, which covers the full circle.
        if ((-sinY) >= 0) {
            return arcSin;
        }
        return arcSin >= 0 ? 3141593 - arcSin : -3141593 - arcSin;
    }

    public final void setSettings(CoordinateTransform coordinateTransform) {
        synchronized (this.lock) {
            this.settings = coordinateTransform;
            // Re-projects the last output into the new transform's game coordinates so the next
            // smooth() continues from it; with no fix yet there is nothing to carry over.
            if (this.fixCount > 0 && this.settings != null) {
                this.lastPoint = this.settings.toGame(this.lastOutput);
            }
        }
    }
}
