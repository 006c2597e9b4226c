package app.sync;

import app.net.packet.ColorValue;

/**
 * Clock and watch of a running match: when the own clock last restarted, whether it is stopped
 * (visible) or cancelled, and when the server and the GPS last reported.
 * getStatus: 0 normal, 1 no server message for 60 s, 2 time is up, 3 no GPS fix for 30 s,
 * 4 match cancelled.
 */
public final class MatchClock {
    private long lastTime;
    private long lastTouch;
    private long lastCheck;
    private boolean enabled = false;
    private boolean visible;
    private boolean done = false;
    private int startTime;
    private int limit;

    public MatchClock(ColorValue initial) {
        lastTime = lastTouch = lastCheck = System.currentTimeMillis();
        visible = initial.visible;
        startTime = initial.startTime;
        limit = initial.limit;
    }

    public final void touch() {
        lastTouch = System.currentTimeMillis();
    }

    public final void markChecked() {
        lastCheck = System.currentTimeMillis();
    }

    public final void reset() {
        lastTime = System.currentTimeMillis();
    }

    public final void cancel() {
        done = true;
    }

    public final boolean isDone() {
        return done;
    }

    /**
     * The clock does not run while stopped or cancelled.
     */
    public final boolean isIdle() {
        return visible || done;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A clock that starts again counts from now.
     */
    public final void setVisible(boolean visible) {
        if (this.visible && !visible) {
            lastTime = System.currentTimeMillis();
        }
        this.visible = visible;
    }

    public final long getLastTime() {
        return lastTime;
    }

    public final int getStatus() {
        long now = System.currentTimeMillis();
        if (done) {
            return 4;
        }
        if (now - lastTouch > 60000L) {
            return 1;
        }
        if (now - lastCheck > 30000L) {
            return 3;
        }
        if (!isIdle() && limit > 0 && startTime + (now - lastTime) / 1000 >= limit) {
            return 2;
        }
        return 0;
    }
}
